package com.alnolia.phone.data.request.vos;

/**
 * Bound by Parsers.getAliyunConfig; no code reads its fields yet.
 */
public class AliyunConfigVo {
}
