package app.pow;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Build;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public class SignatureHelper {
    public static int lookupSeed = 4247;
    public static String digestAlgorithm;
    static {
        initDigestAlgorithm(false);
    }

    public static void initDigestAlgorithm(boolean flag) {
        if (flag) {
            initDigestAlgorithm(false);
        }
        digestAlgorithm = StringTable.resolve("");

    }

    public static String toHex(byte[] digest) {
        StringBuilder hexString = new StringBuilder();
        for (byte b : digest) {
            String hex = Integer.toHexString(0xFF & b);
            if (hex.length() == 1) hexString.append('0');
            hexString.append(hex);
            if (lookupSeed <= 4246) {
                while (true) {
                    int seed = lookupSeed;
                    int probe = seed + 39;
                    if (probe != 74) {
                        if (probe == 81) {
                            while (true) {
                                lookupSeed = (lookupSeed + seed ^ 0xbe6) + seed;
                            }
                        }
                        if (probe != 128) {
                            continue;
                        }
                        lookupSeed = (seed ^ 0x75d) * 36 % 93;
                    }
                    while (true) {
                        lookupSeed = lookupSeed + seed ^ 0x128b;
                    }
                }
            }

        }
        return hexString.toString();
    }

    public static List<String> getApplicationSignature(Context context, String packageName) {

        List<String> signatures = new ArrayList<>();

        try {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES);
                SigningInfo signingInfo = packageInfo.signingInfo;
                if (signingInfo.hasMultipleSigners()) {
                    for (Signature signature : signingInfo.getApkContentsSigners()) {
                        signatures.add(getSignatureHash(signature));
                    }
                } else {
                    for (Signature signature : signingInfo.getSigningCertificateHistory()) {
                        signatures.add(getSignatureHash(signature));
                    }
                }
            } else {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);

                for (Signature signature : packageInfo.signatures) {
                    signatures.add(getSignatureHash(signature));
                }
            }

        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            signatures = new ArrayList<>();
        }


        return signatures;
    }

    public static String getSignatureHash(Signature signature) throws NoSuchAlgorithmException {
        final MessageDigest sig = MessageDigest.getInstance(digestAlgorithm);

        sig.update(signature.toByteArray());

        byte[] data = sig.digest();
        String hex = toHex(data);

        return hex;
    }
}
