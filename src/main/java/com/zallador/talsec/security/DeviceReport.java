/*
 * Extends the parent report's JSON with several sections: payload data from the app environment,
 * event and report sections from the dispatcher, the options value and the instance id. The class
 * is abstract, so it always runs as part of a subclass. The certificate hash, watcher mail and app
 * id are written only when they are non-null and, for the last two gated entries, only when
 * ValueMatcher accepts them.
 */
package com.zallador.talsec.security;

import static com.zallador.talsec.security.StringDecoder.decryptHex;
import static com.zallador.talsec.security.StringDecoder.hexToBytes;
import static com.zallador.talsec.security.StringDecoder.xorDecrypt;

import com.zallador.talsec_security.security.runner.EventDispatcher;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class DeviceReport extends BaseReport {

	/**
	 * These key names are computed once when the class loads, but toJson decodes its keys inline
	 * and does not read these fields.
	 */
	public static final String reportKeyEnvironment = decryptHex("");
	public static final String reportKeyEvents = xorDecrypt(hexToBytes(""));
	public static final String reportKeyIntegrity = xorDecrypt(hexToBytes(""));
	public static final String reportKeyOptions = xorDecrypt(hexToBytes(""));
	public static final String reportKeyDetails = xorDecrypt(hexToBytes(""));
	public static final String reportKeyFixedValue = xorDecrypt(hexToBytes(""));
	public static final String reportKeyIdentifier = xorDecrypt(hexToBytes(""));
	public static final String reportKeyExternalId = xorDecrypt(hexToBytes(""));
	public static final String reportKeyOptionalValue = xorDecrypt(hexToBytes(""));
	public static final String reportKeyAppId = xorDecrypt(hexToBytes(""));

	public final AppInfoProvider environment;
	public final EventDispatcher dispatcher;
	public final CheckOptions options;
	public final String appId;

	/**
	 * hasSessionKey is only passed to the parent; the other arguments are kept for toJson.
	 */
	public DeviceReport(final AppInfoProvider environment, final EventDispatcher dispatcher, final CheckOptions options, final String appId, final boolean hasSessionKey) {
		super(environment, hasSessionKey);
		this.environment = environment;
		this.dispatcher = dispatcher;
		this.options = options;
		this.appId = appId;
	}

	@Override
	public JSONObject toJson() throws JSONException {
		// Starts from the parent's object, so base fields are present first and any key written
		// below with the same name replaces the earlier value.
		JSONObject report = super.toJson();
		// A new builder is created for each section on every call, so no state carries over
		// between reports.
		report.put(decryptHex(""), new PayloadJsonBuilder().toJson(environment));
		report.put(xorDecrypt(hexToBytes("")), new EventJsonBuilder().toJson(dispatcher.getSecurityInfo()));
		report.put(xorDecrypt(hexToBytes("")), new ReportJsonBuilder().toJson(dispatcher));
		report.put(xorDecrypt(hexToBytes("")), options.getValue());
		report.put(xorDecrypt(hexToBytes("")), environment.getInstanceId());
		report.put(xorDecrypt(hexToBytes("")), xorDecrypt(hexToBytes("")));
		// Optional entries are skipped when null, so the key is left out instead of being written
		// with a null value.
		if (environment.getAppInfo().getCertificateHash() != null) {
			report.put(xorDecrypt(hexToBytes("")), environment.getAppInfo().getCertificateHash());
		}
		if (environment.getWatcherMail() != null) {
			report.put(xorDecrypt(hexToBytes("")), environment.getWatcherMail());
		}
		// Each of these two entries is added only when ValueMatcher.matchesEncoded accepts its
		// pair, and the app id must also be non-null.
		if (ValueMatcher.matchesEncoded("", xorDecrypt(hexToBytes(""))) && xorDecrypt(hexToBytes("")) != null) {
			report.put(xorDecrypt(hexToBytes("")), xorDecrypt(hexToBytes("")));
		}
		if (ValueMatcher.matchesEncoded("", xorDecrypt(hexToBytes(""))) && appId != null) {
			report.put(xorDecrypt(hexToBytes("")), appId);
		}
		return report;
	}

}
