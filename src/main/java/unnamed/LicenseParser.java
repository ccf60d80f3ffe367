/*
 * Turns a wrapped hex license text into a LicenseInfo. It strips whitespace and the BEGIN and END
 * markers, decodes the hex, and splits the bytes at the first blank line into a properties payload
 * and a signature. It checks that signature with SHA1WithRSA against the built-in X.509 public
 * key, and only then reads the payload's fields. Format, signature and key failures are reported
 * as LicenseException with numbered messages. @SneakyThrows lets the checked exceptions leave
 * parseLicense without a throws clause.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Properties;

import lombok.SneakyThrows;

import org.apache.log4j.Logger;

public class LicenseParser {
	private static final Logger log = Logger.getLogger(LicenseParser.class);

	private static final String keyAlgorithm = "RSA";
	private static final String signatureAlgorithm = "SHA1WithRSA";

	
	/** The public key bytes are a X509 encoded public key in binary format. */
 	private static byte[] publicKeyBytes = new byte[] { /* X509-encoded public key bytes */ };
 	
	
	/** Parse and verify a license string. */
	@SneakyThrows
	public static LicenseInfo parseLicense(String licenseText) {

		// Only spaces, CR and LF are removed, so the license may be wrapped over many lines. A tab
		// is left in place and later fails the hex check.
		licenseText = licenseText.replaceAll("[ \n\r]", "");
		if (!licenseText.startsWith("---BEGIN-LIC---")) {
			throw new LicenseException(Messages.getString("err.licstart"));
		}
		if (!licenseText.endsWith("---END-LIC---")) {
			throw new LicenseException(Messages.getString("err.licend"));
		}
		// 15 and 13 are the lengths of the start and end markers. For example,
		// "---BEGIN-LIC---0a1b---END-LIC---" becomes "0a1b".
		licenseText = licenseText.substring(15, licenseText.length() - 13);
		
		// Only the character set is checked here: any character outside 0-9, a-f and A-F gives
		// err.licgarbage.
		if (licenseText.matches(".*[^0-9a-fA-F].*")) {
			throw new LicenseException(Messages.getString("err.licgarbage"));
		}

		// at this point, it looks like we might have valid hex data
		byte[] binary = HexUtil.fromHex(licenseText);
		byte[] wrappedBinary = HexUtil.unwrap(binary);
		// This, like the other logDebug calls, writes only when extra debug is on in AppConfig.
		logDebug("licenseBinary=" + new String(wrappedBinary));

		// the license consists of two parts: payload and signature, separated by a empty line
		int i;
		// Find metadata/signature separator position
		int pos = -1;
		// The loop stops at length-2, so reading i+1 stays in bounds.
		for (i=0; i<wrappedBinary.length-1; i++) {
			if (wrappedBinary[i] == '\n' && wrappedBinary[i+1] == '\n') {
				// pos points past both newlines, so the payload keeps them. For example, with
				// "a=1\n\nSIG" the pair is found at i=3, so pos=5, the payload is "a=1\n\n" (5
				// bytes) and the signature is "SIG" (3 bytes).
				pos = i+2;
				break;
			}
		}
		if (pos == -1) {
			throw new LicenseException("The license was corrupt, error 1.");
		}
		
		byte[] payload = new byte[pos];
		byte[] signature = new byte[wrappedBinary.length - pos];
		System.arraycopy(wrappedBinary, 0, payload, 0, payload.length);
		System.arraycopy(wrappedBinary, pos, signature, 0, signature.length);

		logDebug("pos=" + pos);
		logDebug("payload=" + HexUtil.formatHex(payload));
		logDebug("payload.length=" + payload.length);
		logDebug("signature=" + HexUtil.formatHex(signature));
		logDebug("signature.length=" + signature.length);

		// Verify signature
		try {
			// get public key
			PublicKey k = getPublicKey();

			// Verify signature against the payload
			if (!verifySignature(payload, signature, k)) {
				throw new LicenseException("The license was corrupt, error 2.");
			}
		}
		catch (SignatureException e) {
			// A signature that does not match gives error 2. A SignatureException, for example
			// from malformed signature bytes, gives error 3.
			throw new LicenseException("The license was corrupt, error 3.");
		}
		catch (NoSuchAlgorithmException e) {
			// This catch covers the KeyFactory lookup in getPublicKey. verifySignature wraps its
			// own non-signature failures in RuntimeException instead.
			log.error("Could not find key algorithm!");
			throw new LicenseException("Verification failed, proper encryption not supported.");
		}
		catch (InvalidKeySpecException e) {
			log.error("Key corrupt");
			throw new LicenseException("Verification failed, encryption corrupt.");
		}

		// The payload fields are read only after the signature over the same bytes has been
		// checked.
		return parseLicensePayload(payload);
	}

	private static void logDebug(String msg) {
		if (AppConfig.isExtraDebugEnabled()) {
			log.debug(msg);
		}
	}
	
	private static PublicKey getPublicKey() throws NoSuchAlgorithmException, InvalidKeySpecException {
		// get public key
		X509EncodedKeySpec spec = new X509EncodedKeySpec(publicKeyBytes);
		// Builds a new RSA public key from the X.509 key bytes on every call.
		return KeyFactory.getInstance(keyAlgorithm).generatePublic(spec);
	}

	private static LicenseInfo parseLicensePayload(byte[] payload) throws LicenseException {
		Properties p = new Properties();
		try {
			// Properties.load reads key=value lines, and the trailing blank lines are ignored.
			p.load(new ByteArrayInputStream(payload));
			// A missing i or v makes parseInt fail with NumberFormatException, which gives error
			// 6. A missing or empty t fails at charAt and is caught as error 7.
			int i = Integer.parseInt(p.getProperty("i"));
			String pr = p.getProperty("p");
			char t = p.getProperty("t").charAt(0);
			int v = Integer.parseInt(p.getProperty("v"));
			String e = p.getProperty("e");
			if (e == null || pr == null)
				throw new LicenseException("The license was corrupt, error 4.");
			ArrayList features = new ArrayList();
			// Features are read as pairs ft1/fh1, ft2/fh2 and so on. Reading stops at the first
			// missing ftN, so any later pairs after a gap are dropped.
			for (int j=1; p.containsKey("ft" + j); j++) {
				int k = Integer.parseInt(p.getProperty("ft" + j));
				String l = p.getProperty("fh" + j);
				features.add(new IndexedLabel(k, l));
			}

			return new LicenseInfo(i, pr, t, v, e, features);
		} catch (IOException ex) {
			throw new LicenseException("The license was corrupt, error 5.");
		} catch (NumberFormatException ex) {
			throw new LicenseException("The license was corrupt, error 6.");
		} catch (Exception e) {
			throw new LicenseException("The license was corrupt, error 7.");
		}
	}

	/**
	 * A SignatureException is rethrown unchanged so that parseLicense can map it to error 3. Any
	 * other failure, such as an unknown algorithm or an invalid key, is wrapped in a
	 * RuntimeException.
	 */
	private static boolean verifySignature(byte[] data, byte[] signature, PublicKey key) throws SignatureException {
		try {
			Signature s = Signature.getInstance(signatureAlgorithm);
			s.initVerify(key);
			s.update(data);
			return s.verify(signature);
		} catch (SignatureException e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
