/*
 * Holds the server endpoint strings for one deployment phase, each read from the shared LGCoreUtil
 * properties under a key of the form svrAddress.<phase>.<name>. The field initializers run before
 * the constructor body, so every field is first filled from the REAL keys and then overwritten
 * using the phase given to the constructor. A value falls back to the empty string when its key is
 * absent or the properties were never loaded. Instances compare and hash by eight of the nine
 * addresses; PUSH_SERVER_ADDRESS appears only in toString.
 */
package com.linecorp.lgcore.model;

import com.google.common.base.Objects;
import com.linecorp.lgcore.util.LGCoreUtil;

public class ServerAddress {
	public String GAMESERVER_ADDRESS = LGCoreUtil.getInstance().getProperty("svrAddress.REAL.GAMESERVER_ADDRESS", "");

	public String LGPROXYSERVER_ADDRESS = LGCoreUtil.getInstance().getProperty("svrAddress.REAL.LGPROXYSERVER_ADDRESS", "");

	public String GUESTAUTHSERVER_ADDRESS = LGCoreUtil.getInstance().getProperty("svrAddress.REAL.GUESTAUTHSERVER_ADDRESS", "");

	public String SCCSERVER_ADDRESS = LGCoreUtil.getInstance().getProperty("svrAddress.REAL.SCCSERVER_ADDRESS", "");

	public String BILLINGWSERVER_ADDRESS = LGCoreUtil.getInstance().getProperty("svrAddress.REAL.BILLINGWSERVER_ADDRESS", "");

	public String LGTermsUrl = LGCoreUtil.getInstance().getProperty("svrAddress.REAL.LGTermsUrl", "");

	public String CDNSERVER_ADDRESS = LGCoreUtil.getInstance().getProperty("svrAddress.REAL.CDNSERVER_ADDRESS", "");

	public String HTTPS_SERVER_ADDRESS = LGCoreUtil.getInstance().getProperty("svrAddress.REAL.HTTPS_SERVER_ADDRESS", "");

	public String PUSH_SERVER_ADDRESS = LGCoreUtil.getInstance().getProperty("svrAddress.REAL.PUSH_SERVER_ADDRESS", "");

	/**
	 * Builds each key by plain concatenation, so phase "BETA" reads
	 * svrAddress.BETA.GAMESERVER_ADDRESS; a null phase reads keys containing the text "null", and
	 * an unknown phase leaves every field at the empty default.
	 */
	public ServerAddress(String phase) {
		this.GAMESERVER_ADDRESS = LGCoreUtil.getInstance().getProperty("svrAddress." + phase + ".GAMESERVER_ADDRESS", "");
		this.LGPROXYSERVER_ADDRESS = LGCoreUtil.getInstance().getProperty("svrAddress." + phase + ".LGPROXYSERVER_ADDRESS", "");

		this.GUESTAUTHSERVER_ADDRESS = LGCoreUtil.getInstance().getProperty("svrAddress." + phase + ".GUESTAUTHSERVER_ADDRESS", "");
		this.SCCSERVER_ADDRESS = LGCoreUtil.getInstance().getProperty("svrAddress." + phase + ".SCCSERVER_ADDRESS", "");

		this.BILLINGWSERVER_ADDRESS = LGCoreUtil.getInstance().getProperty("svrAddress." + phase + ".BILLINGWSERVER_ADDRESS", "");
		this.LGTermsUrl = LGCoreUtil.getInstance().getProperty("svrAddress." + phase + ".LGTermsUrl", "");

		this.CDNSERVER_ADDRESS = LGCoreUtil.getInstance().getProperty("svrAddress." + phase + ".CDNSERVER_ADDRESS", "");
		this.HTTPS_SERVER_ADDRESS = LGCoreUtil.getInstance().getProperty("svrAddress." + phase + ".HTTPS_SERVER_ADDRESS", "");
		this.PUSH_SERVER_ADDRESS = LGCoreUtil.getInstance().getProperty("svrAddress." + phase + ".PUSH_SERVER_ADDRESS", "");
	}

	/**
	 * Calls equals on this object's own fields, so all eight compared fields must be non-null; the
	 * constructor ensures that because getProperty is given a non-null default, but the fields are
	 * public and can be reassigned.
	 */
	@Override
	public boolean equals(Object obj) {
		boolean result = false;
		if (obj instanceof ServerAddress) {
			ServerAddress arg = (ServerAddress) obj;
			if (GAMESERVER_ADDRESS.equals(arg.GAMESERVER_ADDRESS)
			 && GUESTAUTHSERVER_ADDRESS.equals(arg.GUESTAUTHSERVER_ADDRESS)
			 && BILLINGWSERVER_ADDRESS.equals(arg.BILLINGWSERVER_ADDRESS)
			 && SCCSERVER_ADDRESS.equals(arg.SCCSERVER_ADDRESS)
			 && LGPROXYSERVER_ADDRESS.equals(arg.LGPROXYSERVER_ADDRESS)
			 && LGTermsUrl.equals(arg.LGTermsUrl)
			 && CDNSERVER_ADDRESS.equals(arg.CDNSERVER_ADDRESS)
			 && HTTPS_SERVER_ADDRESS.equals(arg.HTTPS_SERVER_ADDRESS)
			) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * Hashes exactly the fields that equals compares, so equal instances get equal hashes; a field
	 * added to one method has to be added to the other.
	 */
	@Override
	public int hashCode() {
	    return Objects.hashCode(GAMESERVER_ADDRESS,
				GUESTAUTHSERVER_ADDRESS,
				BILLINGWSERVER_ADDRESS,
				SCCSERVER_ADDRESS,
				LGPROXYSERVER_ADDRESS,
				LGTermsUrl,
				CDNSERVER_ADDRESS,
				HTTPS_SERVER_ADDRESS
	    );
	}

	/**
	 * Lists all nine fields, one per line, each ending in CRLF.
	 */
	@Override
	public String toString() {
		return "GAMESERVER_ADDRESS : " + GAMESERVER_ADDRESS + "\r\n"
				+"LGPROXYSERVER_ADDRESS : " + LGPROXYSERVER_ADDRESS + "\r\n"
				+"GUESTAUTHSERVER_ADDRESS : " + GUESTAUTHSERVER_ADDRESS + "\r\n"
				+"SCCSERVER_ADDRESS : " + SCCSERVER_ADDRESS + "\r\n"
				+"BILLINGWSERVER_ADDRESS : " + BILLINGWSERVER_ADDRESS + "\r\n"
				+"LGTermsUrl : " + LGTermsUrl + "\r\n"
				+"CDNSERVER_ADDRESS : " + CDNSERVER_ADDRESS + "\r\n"
				+"HTTPS_SERVER_ADDRESS : " + HTTPS_SERVER_ADDRESS + "\r\n"
				+"PUSH_SERVER_ADDRESS : " + PUSH_SERVER_ADDRESS + "\r\n";
	}
}
