// Stands in for the status API (GET /0.2/status/alerting-site-activity.xml), which these machines
// can't reach. It builds the activity XML from a data file of readings, one
// "yyyy-MM-ddTHH:mm:ss+0000,value" a line, read again on each request. Run on its own with
//   java stubs/statusapi/StatusApiServer.java PORT DATAFILE
// and point the app at it with -Daurorawatchuk.api.url=http://127.0.0.1:PORT/

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class StatusApiServer {

    public static final String PATH = "/0.2/status/alerting-site-activity.xml";
    private static final String[] STATUS_IDS = {"green", "yellow", "amber", "red"};
    private static final int[] LOWER_THRESHOLDS = {0, 50, 100, 200};

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("Status API stand-in at http://127.0.0.1:" + server.getAddress().getPort() + PATH);
    }

    /**
     * Serves the XML on 127.0.0.1; a data file that can't be read or parsed answers 500.
     */
    public static HttpServer start(int port, Path dataFile) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(PATH, exchange -> {
            byte[] body;
            int code = 200;
            try {
                body = activityXml(Files.readAllLines(dataFile)).getBytes(StandardCharsets.UTF_8);
            } catch (IOException | RuntimeException e) {
                body = ("Can't read the readings: " + e).getBytes(StandardCharsets.UTF_8);
                code = 500;
            }
            exchange.getResponseHeaders().set("Content-Type", code == 200 ? "application/xml" : "text/plain");
            exchange.sendResponseHeaders(code, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    static String activityXml(List<String> readings) {
        SimpleDateFormat iso8601 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ROOT);
        iso8601.setTimeZone(TimeZone.getTimeZone("UTC"));
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<site_activity api_version=\"0.2\" site_id=\"site:AWN:SUM\">\n");
        for (int i = 0; i < STATUS_IDS.length; i++) {
            xml.append("  <lower_threshold status_id=\"").append(STATUS_IDS[i]).append("\">")
                    .append(LOWER_THRESHOLDS[i]).append("</lower_threshold>\n");
        }
        xml.append("  <updated><datetime>").append(iso8601.format(new Date())).append("</datetime></updated>\n");
        for (String reading : readings) {
            if (reading.isBlank()) {
                continue;
            }
            String[] parts = reading.trim().split(",");
            double value = Double.parseDouble(parts[1]);
            String statusId = STATUS_IDS[0];
            for (int i = 0; i < STATUS_IDS.length; i++) {
                if (value >= LOWER_THRESHOLDS[i]) {
                    statusId = STATUS_IDS[i];
                }
            }
            xml.append("  <activity status_id=\"").append(statusId).append("\"><datetime>").append(parts[0])
                    .append("</datetime><value>").append(parts[1]).append("</value></activity>\n");
        }
        return xml.append("</site_activity>\n").toString();
    }
}
