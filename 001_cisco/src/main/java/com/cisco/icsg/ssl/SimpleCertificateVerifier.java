/*
 * Listener for certificate verification failures. When tracing is on for the SSL group at
 * global-event level, it traces the certificate's names, validity dates, failure reason and format
 * flag. It returns 0 whether or not anything was traced.
 */
package com.cisco.icsg.ssl;

import com.cisco.ics.util.log.trace.WLTraceManager;
import com.cisco.ics.util.log.trace.WLTraceMessage;

public class SimpleCertificateVerifier implements ISSLVerifyCallbackListener {
	public int verifyFailed (SSLCertificateVerifyFailureEvent verifyEvent) {

		if (WLTraceManager.Get().willTrace(this, WLTraceManager.SSLGroup, WLTraceMessage.GLOBAL_EVENT)) {
			this.trace("Issuer name: " + verifyEvent.getCertificate().getIssuerName());
			this.trace("Subject name: " + verifyEvent.getCertificate().getSubjectName());
			this.trace("Common name: " + verifyEvent.getCertificate().getCommonName());
			this.trace("Not before: " + verifyEvent.getCertificate().getNotBefore().toString());
			this.trace("Not after: "  + verifyEvent.getCertificate().getNotAfter().toString());
			this.trace("SimpleCertificateVerifier.verifyFailed, reason code: " + verifyEvent.getVerifyFailureReason());
			this.trace("SimpleCertificateVerifier.verifyFailed, is cert format valid: " + verifyEvent.getIsCertFormatValid());
		}
		return 0;
	}

	private void trace(String message) {
		// Each message gets "ERROR" prepended with no space, so "Common name: x" is traced as
		// "ERRORCommon name: x".
		WLTraceManager.Get().Trace(
			this, 
			WLTraceManager.SSLGroup, 
			WLTraceMessage.GLOBAL_EVENT, 
			"SSL_TRACE", 
			"ERROR" + message
		);
	}
}
