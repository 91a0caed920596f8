package com.alnolia.phone.data.request.vos;

/**
 * Bound by Parsers.getTicketIDTimeList; no caller reads its fields.
 */
public class TicketIDTime {
}
