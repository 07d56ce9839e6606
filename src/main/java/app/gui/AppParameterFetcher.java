/*
 * Fetches name/value pairs from one server page over HTTPS, using Basic authentication.
 * fetchParameters builds the URL from the base URL, opens a TLS connection and sends the
 * credentials. It then passes each response line to parseLine, which stores any pair it finds in
 * the shared parameters map. The map keeps insertion order and is never cleared, so a later call
 * adds to or overwrites the entries from earlier calls.
 */
package app.gui;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.logging.Level;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import nn.pp.logging.RemoteConsoleLogger;

import java.util.Base64;

public class AppParameterFetcher {
    private String username = null;
    private String password = null;
    private String baseUrl = null;
    private LinkedHashMap<String, String> parameters = new LinkedHashMap<String, String>();
    private static String sparamNameMarker = "param name=";
    private static String squoteMarker = "\"";
    private static String sparamValueMarker = "value=";
    private static String stitlePagePath = "title_app.asp";

    /**
     * Rejects any null argument with a NullPointerException before storing anything, so the fields
     * are always set once construction succeeds.
     */
    public AppParameterFetcher(String username, String password, String baseUrl) {
        if (username == null || password == null || baseUrl == null) {
            throw new NullPointerException("All the parameters are necessary");
        }

        this.username = username;
        this.password = password;
        this.baseUrl = baseUrl;

    }

    public LinkedHashMap<String, String> fetchParameters() throws IOException, KeyManagementException, NoSuchAlgorithmException {
        InputStream is = null;
        BufferedReader br = null;
        HttpsURLConnection con = null;

        try {
            URL url = new URL(baseUrl + "/" + AppParameterFetcher.stitlePagePath);
            SSLContext sc = SSLContext.getInstance("TLS");
            // Null arguments make the context use the default key managers, trust managers and
            // random source.
            sc.init(null, null, null);

            con = (HttpsURLConnection) url.openConnection();
            con.setSSLSocketFactory(sc.getSocketFactory());

            con.setRequestMethod("GET");
            con.setAllowUserInteraction(false);
            con.setDoInput(true);
            con.setDoOutput(true);
            con.setUseCaches(false);

            // Basic credentials are "username:password" in Base64; getBytes uses the platform
            // default charset.
            String base = username + ":" + password;
            String encoded = Base64.getEncoder().encodeToString(base.getBytes());

            con.setRequestProperty("Authorization", "Basic " + encoded);

            is = con.getInputStream();
            br = new BufferedReader(new InputStreamReader(is));
            String str = null;
            while ((str = br.readLine()) != null) {
                parseLine(str);
            }
            br.close();

        } catch (IOException e) {
            RemoteConsoleLogger
                    .getInstance()
                    .getLogger()
                    .log(Level.INFO,
                            "IOException occured during HTTPS connection:");

            // Rethrown after logging so the caller sees the failure; the finally block still
            // disconnects.
            throw e;
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }

        // Returns the field itself rather than a copy, so the caller's map changes if
        // fetchParameters runs again.
        return parameters;

    }

    private void parseLine(String strLine) {
        int iParamNameMarker = -1;
        int iParamValueMarker = -1;
        int iParamNameStart = -1;
        int iParamValueStart = -1;
        int iParamNameEnd = -1;
        int iParamValueEnd = -1;

        // Only the first occurrence of each marker on a line is used, so a line yields at most one
        // pair.
        iParamNameMarker = strLine.indexOf(sparamNameMarker);
        iParamValueMarker = strLine.indexOf(sparamValueMarker);

        if (iParamNameMarker >= 0 && iParamValueMarker >= 0) {
            // The +1 skips the opening quote. For <param name="w" value="5">, the name marker is
            // at 1, so the name starts at 1+12=13 and ends at the quote at 14, giving "w". The
            // value marker is at 16, so the value starts at 23 and ends at 24, giving "5".
            iParamNameStart =
                    iParamNameMarker + (sparamNameMarker.length() + 1);
            iParamValueStart =
                    iParamValueMarker + (sparamValueMarker.length() + 1);
            iParamNameEnd = strLine.indexOf(squoteMarker, iParamNameStart);
            iParamValueEnd = strLine.indexOf(squoteMarker, iParamValueStart);

            // A line without a closing quote after either start is ignored.
            if (iParamNameEnd >= 0 && iParamValueEnd >= 0) {
                String strParamName =
                        strLine.substring(iParamNameStart, iParamNameEnd);
                String strParamValue;
                strParamValue =
                        strLine.substring(iParamValueStart, iParamValueEnd);
                // A repeated name overwrites the earlier value but keeps its original position in
                // the map.
                if (!strParamName.equals("progressbar")) {
                    parameters.put(strParamName, strParamValue);
                }
            }
        }
    }

    /**
     * Runs one fetch against a fixed address, prints the map and prints the stack trace of any
     * failure.
     */
    public static void main(String[] args) {
        AppParameterFetcher apf =
                new AppParameterFetcher("admin", "<password>",
                "https://192.168.52.129");
        try {
            LinkedHashMap<String, String> param = apf.fetchParameters();
            System.out.println(param);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

    }
}
