package com.zallador.talsec.security;

/** One incident: what happened and its detail. */
public class IncidentLog extends StringField {

    public IncidentLog(String key, String value) {
        super(key, value);
    }
}
