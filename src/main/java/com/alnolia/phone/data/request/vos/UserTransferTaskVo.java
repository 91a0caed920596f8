/*
 * Wraps a single RedPackageInfo under opexHongbao, which is null when the reply leaves it out.
 */
package com.alnolia.phone.data.request.vos;

public class UserTransferTaskVo {

    private RedPackageInfo opexHongbao;

    public RedPackageInfo getOpexHongbao() {
        return opexHongbao;
    }
}
