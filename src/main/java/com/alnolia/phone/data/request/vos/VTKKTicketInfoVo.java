package com.alnolia.phone.data.request.vos;

/**
 * Bound by Parsers.getVTTTicketInfoVo; no caller reads its fields.
 */
public class VTKKTicketInfoVo {
}
