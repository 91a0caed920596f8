package com.cnet.a;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/** Stand-in for com.cnet.a.GsonFactory of the maker's network library (not served): the Gson the parsers share. */
public class GsonFactory {

    public static Gson create() {
        return new GsonBuilder().create();
    }
}
