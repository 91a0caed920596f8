package com.alnolia.phone.data.request.vos;

/**
 * Bound by Parsers.getVTBanner; no caller reads its fields.
 */
public class VTBannerVo {
}
