package com.alnolia.phone.data.request.vos;

/**
 * Bound by Parsers.MyKankanTicet; no code reads its fields yet.
 */
public class MyViewTicketVo {
}
