/*
 * Stand-in for the Frozen Mountain IceLink SDK (not served by any registry):
 * the DTLS certificate (holds nothing).
 */
package fm.icelink;

public class Certificate {
    public static Certificate generateCertificate() {
        return new Certificate();
    }
}
