package mprj.signer.core.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.google.gson.Gson;

/**
 * Answer to the web page: the certificates read from the token, or the error that stopped the
 * reading. toString gives it as JSON, leaving out what is null.
 */
public class Message {

    private Data data;
    private Error error;

    public void setData(Data data) {
        this.data = data;
    }

    public void setError(Error error) {
        this.error = error;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    public static class Data {
        private final List<Certificate> certs = new ArrayList<>();

        public void addCerts(Certificate cert) {
            certs.add(cert);
        }
    }

    public static class Error {
        private final String code;
        private final String message;

        public Error(String code, String message) {
            this.code = code;
            this.message = message;
        }
    }

    public static class Certificate {
        private final String issuer;
        private final String serialNumber;
        private final String name;
        private final String cpf;
        private final String email;
        private final Validate validate;

        public Certificate(String issuer, String serialNumber, String name, String cpf, String email,
                Validate validate) {
            this.issuer = issuer;
            this.serialNumber = serialNumber;
            this.name = name;
            this.cpf = cpf;
            this.email = email;
            this.validate = validate;
        }
    }

    public static class Validate {
        private final Date notBefore;
        private final Date notAfter;

        public Validate(Date notBefore, Date notAfter) {
            this.notBefore = notBefore;
            this.notAfter = notAfter;
        }
    }
}
