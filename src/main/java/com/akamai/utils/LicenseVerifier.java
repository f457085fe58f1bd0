package com.akamai.utils;

import android.content.Context;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.Date;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Checks a Base64 license that decrypts with the embedded RSA public key.
 */
public final class LicenseVerifier {

	private final String publicKey = 
		"MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAMSq0_b7hGrpyHdA7wvRfI1jSo_Lwbc5X4FqqMg_fr-oYxh7Hn5kV43Pu-twZdzjHLmpd2qV0y9rD_32gWujwFMCAwEAAQ==";
	
	public String packageName;
	public Date expirationDate;
	
	private Context context;
	
	public LicenseVerifier(Context context) {
		this.context = context;
	}
	
	/**
	 * The plaintext must split on '-' into exactly three parts: the package name, expiry epoch
	 * millis, and a third field that is never read. The license is valid when the package matches
	 * this app and now is not after the expiry, so the expiry instant itself still passes. Crypto
	 * and decode failures return false. A non-numeric expiry throws NumberFormatException.
	 * packageName and expirationDate are set whenever three parts decode, even if the check fails.
	 */
	public final boolean verifyLicense(String license) {
		String myPackage = context.getPackageName();
		boolean isValid = false;
		
		try {
	        Cipher cipher = Cipher.getInstance("RSA");
	        byte[] publicKeyData = Base64Decoder.decode(publicKey);
	        X509EncodedKeySpec pubKeySpec = new X509EncodedKeySpec(publicKeyData);
	        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
	        PublicKey pubKey = keyFactory.generatePublic(pubKeySpec);
	        cipher.init(Cipher.DECRYPT_MODE, pubKey);
	        
	        byte[] licenseData = Base64Decoder.decode(license);
	        // Decoded with the platform default charset.
	        String s = new String(cipher.doFinal(licenseData));
	        String[] parts = s.split("-");
	        
	        if (parts.length == 3) {
	        	this.packageName = parts[0];
	        	this.expirationDate = new Date(Long.parseLong(parts[1]));
	        	
	        	Date now = new Date();
	        	if (myPackage.equals(packageName) && !now.after(expirationDate)) {
	        		isValid = true;
	        	}
	        }
		}
		catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		catch (NoSuchPaddingException e) {
			e.printStackTrace();
		}
		catch (InvalidKeySpecException e) {
			e.printStackTrace();
		}
		catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		}
		catch (BadPaddingException e) {
			e.printStackTrace();
		}
		catch (InvalidKeyException e) {
			e.printStackTrace();
		}
		catch (IOException e) {
			e.printStackTrace();
		}

		return isValid;
	}	
}
