package com.zallador.talsec.security;

/** Transforms a report digest before it is sent. */
public interface Transformer {
    String transform(String data);
}
