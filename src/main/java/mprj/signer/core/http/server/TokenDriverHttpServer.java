package mprj.signer.core.http.server;

import fi.iki.elonen.NanoHTTPD;

import mprj.signer.core.pkcs11.TokenLogin;

/**
 * Local server through which the web page asks for the user's certificate data. Every request
 * reads the token afresh and is answered with the resulting message as JSON.
 */
public class TokenDriverHttpServer extends NanoHTTPD {

    public static final String HOST = "localhost";
    public static final int PORT = 8484;

    public TokenDriverHttpServer() {
        super(HOST, PORT);
    }

    @Override
    public Response serve(IHTTPSession session) {
        Response response = newFixedLengthResponse(Response.Status.OK, "application/json",
                new TokenLogin().toJson().toString());
        // The page that asks is served from the web site's origin.
        response.addHeader("Access-Control-Allow-Origin", "*");
        return response;
    }
}
