package com.DraleTo.OfflineRecharge;

/**
 * The prepaid form and request with the postpaid operators.
 */
public class OfflineMobilePostpaid extends OfflineMobilePrepaid {

	public OfflineMobilePostpaid() {
		// As in OfflineMobilePrepaid: index 0 is the placeholder and operCode[i] belongs to
		// operatorName[i + 1].
		operatorName = new String[]{"Select Operator", "Airtel Postpaid", "BSNL Postpaid", "Idea Postpaid",
				"Loop Mobile Postpaid", "MTS Postpaid", "Reliance CDMA Postpaid", "Reliance GSM Postpaid",
				"Tata Docomo Postpaid", "Tata Indicom Postpaid", "Vodafone Postpaid"};
		operCode = new String[]{"ATP","BSP","IDP","LMP","MTSP","RCP","RGP","TDP","TIP","VFP"};
	}
}
