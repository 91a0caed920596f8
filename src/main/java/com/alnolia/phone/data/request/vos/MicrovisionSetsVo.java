package com.alnolia.phone.data.request.vos;

/**
 * Bound by Parsers.getMicroVisionSetList; no code reads its fields yet.
 */
public class MicrovisionSetsVo {
}
