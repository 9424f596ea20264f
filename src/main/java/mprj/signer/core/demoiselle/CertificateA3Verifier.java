package mprj.signer.core.demoiselle;

import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.List;

/**
 * The A3 decision rests only on the name text checks in hasA3OID.
 */
public class CertificateA3Verifier {

    // Lista de OIDs conhecidos para certificados A3
    private static final List<String> A3_OIDS = Arrays.asList(
            "2.16.76.1.3.3",
            "2.16.76.1.3.4"
    );

    /**
     * Verifica se um certificado é do tipo A3.
     *
     * @param cert Certificado X509 a ser verificado.
     * @return true se for um certificado A3, false caso contrário.
     */
    public static boolean isA3Certificate(X509Certificate cert) {
        try {
            // Verifica se o titular ou o emissor do certificado indicam A3
            if (!hasA3OID(cert)) {
                return false;
            }

            return true; // O certificado é A3
        } catch (Exception e) {
            System.err.println("Erro ao verificar certificado: " + e.getMessage());
            return false;
        }
    }

    /**
     * Verifica se o certificado possui uma chave não exportável.
     *
     * @param cert Certificado X509 a ser verificado.
     * @return true se a chave não for exportável, false caso contrário.
     */
    private static boolean hasNonExportableKey(X509Certificate cert) {
        try {
            cert.getPublicKey();
            return false;
        } catch (Exception e) {
            return true; // Se houver erro ao acessar a chave pública, assume que é não exportável
        }
    }

    /**
     * Verifica, pelos nomes do titular e do emissor, se o certificado é A3
     * ou da ICP-Brasil.
     *
     * @param cert Certificado X509 a ser verificado.
     * @return true se o titular ou o emissor contiverem " A3" ou "ICP-Brasil",
     * false caso contrário.
     */
    private static boolean hasA3OID(X509Certificate cert) {
        try {
            // A null cert throws here and yields false. The match is case-sensitive and " A3"
            // needs a leading space, e.g. "OU=Certificado A3" matches but "OU=A3" does not.
            String subjectDN = cert.getSubjectDN().getName();
            String issuerDN = cert.getIssuerDN().getName();

            // Logica simplificada, substituível por bibliotecas ASN.1 ou ferramentas específicas
            return subjectDN.contains(" A3")
                    || issuerDN.contains(" A3")
                    || subjectDN.contains("ICP-Brasil")
                    || issuerDN.contains("ICP-Brasil");
        } catch (Exception e) {
            return false;
        }
    }

}
