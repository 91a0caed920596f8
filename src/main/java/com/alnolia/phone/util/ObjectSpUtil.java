/*
 * Saves Java-serialized objects as upper-case hex strings in a private preferences file named
 * ObjSPUtil and reads them back. putObject serializes with ObjectOutputStream, hex-encodes with
 * bytesToHex and commits, while getObject reverses this with hexToBytes and ObjectInputStream.
 * Both use the static appContext, so setAppContext must be called before either. Caught failures
 * are logged or printed and end in no write or a null result.
 */
package com.alnolia.phone.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.cyvolio.common.base.XLLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

/**
 * @ClassName &nbsp;ObjectSpUtil
 * @Description &nbsp;保存或读取obj到SharedPreferences中
 */
public class ObjectSpUtil {
    /**
     * Shared by every static method here; until setAppContext runs it is null.
     */
    private static Context appContext;

    public static void setAppContext(Context appContext0) {
        appContext = appContext0;
    }

    // 精髓：String 为 Hex 编码格式
    public static void putObject(String key,Object obj){
        try {
            SharedPreferences.Editor editor = appContext.getSharedPreferences("ObjSPUtil", Context.MODE_PRIVATE).edit();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            // obj must be Serializable; a NotSerializableException is an IOException, so it is
            // caught below and nothing is stored.
            oos.writeObject(obj);
            // 字节数组转Hex
            String hex = bytesToHex(bos.toByteArray());
            editor.putString(key, hex);
            editor.commit();
        }catch (IOException e){
            e.printStackTrace();
            XLLog.e("ObjSPUtil", "保存obj失败");
        }
    }

    /**
     * Each byte becomes exactly two upper-case hex digits; the & 0xFF drops sign extension, so -1
     * becomes FF rather than FFFFFFFF and 10 becomes 0A. A null array gives null and an empty
     * array gives "".
     */
    public static String bytesToHex(byte[] raw){
        if ( raw == null ){
            return null;
        }
        if ( raw.length == 0 ){
            return "";
        }
        try{
            final StringBuffer result = new StringBuffer(raw.length);
            for ( int i = 0; i < raw.length; i++ ){
                String str = Integer.toHexString(raw[i] & 0XFF);
                // Bytes below 16 give one digit, so a leading 0 is added to keep every byte two
                // characters wide.
                if ( str.length() < 2 ){
                    result.append(0);
                }
                result.append(str.toUpperCase());
            }
            return result.toString();
        }catch (OutOfMemoryError oom){
            if ( oom != null ){
                XLLog.e("ObjSPUtil", oom.getMessage());
            }
        }catch (Exception e){
            if ( e != null ){
                XLLog.e("ObjSPUtil", e.getMessage());
            }
        }
        return null;
    }


    /**
     * Returns null when the key is absent or stored empty, or when reading throws one of the
     * caught stream or class exceptions; otherwise the caller casts the result to the expected
     * type.
     */
    public static Object getObject(String key){
        Object obj = null;
        try {
            SharedPreferences sp = appContext.getSharedPreferences("ObjSPUtil", Context.MODE_PRIVATE);
            if(sp.contains(key)){
                // hex转字节数组
                String history = sp.getString(key,"");
                if(!TextUtils.isEmpty(history)){
                    byte[] buf = hexToBytes(history);
                    ByteArrayInputStream bis = new ByteArrayInputStream(buf);
                    ObjectInputStream ois = new ObjectInputStream(bis);
                    obj = ois.readObject();
                }
            }
        }catch (StreamCorruptedException e) {
            e.printStackTrace();
        }catch (IOException e) {
            e.printStackTrace();
        }catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        return obj;
    }

    /**
     * Lower-case input is accepted because the string is upper-cased and trimmed first; an odd
     * length or any non-hex character gives null. Worked example: "1F" gives 1*16 for the high
     * digit and 15 for the low digit, so 31.
     */
    public static byte[] hexToBytes(String hexString){
        hexString = hexString.toUpperCase().trim();
        if ((hexString.length() % 2) != 0) {
            return null;
        }
        byte[] retData = new byte[hexString.length() / 2];
        for (int i = 0; i < hexString.length(); i++) {

            int int_ch; // 两位16进制数转化后的10进制数

            char hex_char1 = hexString.charAt(i); //两位16进制数中的第一位(高位*16)
            if (hex_char1 >= '0' && hex_char1 <= '9')
                int_ch = (hex_char1 - 48) * 16;   //// 0 的Ascll - 48
            else if (hex_char1 >= 'A' && hex_char1 <= 'F')
                int_ch = (hex_char1 - 55) * 16; //// A 的Ascll - 65
            else
                return null;
            // The index moves to the low digit inside the loop body and again in the loop header,
            // so each iteration consumes one pair and i / 2 below is that pair's byte index.
            i++;

            char hex_char2 = hexString.charAt(i); ///两位16进制数中的第二位(低位)
            if (hex_char2 >= '0' && hex_char2 <= '9')
                int_ch += (hex_char2 - 48); //// 0 的Ascll - 48
            else if (hex_char2 >= 'A' && hex_char2 <= 'F')
                int_ch += (hex_char2 - 55); //// A 的Ascll - 65
            else
                return null;

            retData[i / 2] = (byte) int_ch;//将转化后的数放入Byte里
        }
        return retData;
    }
}
