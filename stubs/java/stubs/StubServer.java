// Stand-in for the servers that the app talks to, which can't be had here: a small HTTP server on
// this machine (127.0.0.1, port 8089 unless given) that answers from its own data files.
//   GET  /weather?lat=..&lon=..&units=metric|imperial  the weather of the nearest place in
//        stubs/data/places.tsv, as one flat JSON object (imperial: Fahrenheit and miles an hour)
//   POST /apps with {"Category": "..."}  {"status":"success","result":[...]} with the apps of that
//        category in stubs/data/apps.tsv, or {"status":"failed","result":[]} when it has none
//   GET  /icons/NAME.png  the placeholder icon NAME.png beside the apps file (404 when it has none)
// Start it alone with: java -cp target/classes stubs.StubServer [port]
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {
    public static final int PORT = 8089;
    private static final String[] WEATHER_KEYS = {"city", "country", "latitude", "longitude", "temperature",
            "description", "humidity", "pressure", "wind_speed", "clouds", "icon", "sunrise", "sunset"};
    private static final String[] APP_KEYS = {"category", "app_name", "package_name", "app_icon", "app_banner",
            "app_rate", "app_download"};

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
        System.out.println("stub server on http://127.0.0.1:" + (args.length > 0 ? args[0] : PORT));
    }

    /** Starts the server in the background on its own data files; stop it with stop(0). */
    public static HttpServer start(int port) throws IOException {
        return start(port, new File("stubs/data/places.tsv"), new File("stubs/data/apps.tsv"));
    }

    public static HttpServer start(int port, File placesFile, File appsFile) throws IOException {
        final List<String[]> places = read(placesFile);
        final List<String[]> apps = read(appsFile);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/weather", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
                double lat, lon;
                try {
                    lat = Double.parseDouble(query.get("lat"));
                    lon = Double.parseDouble(query.get("lon"));
                } catch (NullPointerException | NumberFormatException e) {
                    answer(exchange, 400, "{\"message\":\"lat and lon are needed\"}");
                    return;
                }
                String[] nearest = null;
                double best = Double.MAX_VALUE;
                for (String[] place : places) {
                    double dLat = Double.parseDouble(place[2]) - lat;
                    double dLon = Double.parseDouble(place[3]) - lon;
                    if (dLat * dLat + dLon * dLon < best) {
                        best = dLat * dLat + dLon * dLon;
                        nearest = place.clone();
                    }
                }
                if ("imperial".equals(query.get("units"))) {
                    nearest[4] = String.valueOf(Double.parseDouble(nearest[4]) * 9 / 5 + 32);
                    nearest[8] = String.valueOf(Double.parseDouble(nearest[8]) * 2.23694);
                }
                answer(exchange, 200, object(WEATHER_KEYS, nearest, 0));
            }
        });
        server.createContext("/apps", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Matcher asked = Pattern.compile("\"Category\"\\s*:\\s*\"([^\"]*)\"").matcher(body(exchange));
                String category = asked.find() ? asked.group(1) : null;
                StringBuilder result = new StringBuilder();
                for (String[] app : apps) {
                    if (app[0].equals(category)) {
                        result.append(result.length() == 0 ? "" : ",").append(object(APP_KEYS, app, 1));
                    }
                }
                String status = result.length() > 0 ? "success" : "failed";
                answer(exchange, 200, "{\"status\":\"" + status + "\",\"result\":[" + result + "]}");
            }
        });
        final File iconFolder = appsFile.getAbsoluteFile().getParentFile();
        server.createContext("/icons/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                File icon = new File(iconFolder, new File(exchange.getRequestURI().getPath()).getName());
                if (!icon.getName().endsWith(".png") || !icon.isFile()) {
                    answer(exchange, 404, "{\"message\":\"no such icon\"}");
                    return;
                }
                send(exchange, 200, "image/png", Files.readAllBytes(icon.toPath()));
            }
        });
        server.start();
        return server;
    }

    private static List<String[]> read(File file) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                rows.add(line.split("\t"));
            }
        }
        return rows;
    }

    private static Map<String, String> query(String rawQuery) throws IOException {
        Map<String, String> values = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] parts = pair.split("=", 2);
                values.put(URLDecoder.decode(parts[0], "UTF-8"), parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "");
            }
        }
        return values;
    }

    /** A flat JSON object of the row's columns from the first one on, numbers left bare. */
    private static String object(String[] keys, String[] row, int first) {
        StringBuilder json = new StringBuilder("{");
        for (int i = first; i < keys.length; i++) {
            String value = row[i];
            boolean number = value.matches("-?\\d+(\\.\\d+)?(E-?\\d+)?") && !keys[i].startsWith("app_");
            json.append(i == first ? "" : ",").append('"').append(keys[i]).append("\":")
                    .append(number ? value : '"' + value.replace("\\", "\\\\").replace("\"", "\\\"") + '"');
        }
        return json.append('}').toString();
    }

    private static String body(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            body.write(buffer, 0, n);
        }
        return body.toString("UTF-8");
    }

    private static void answer(HttpExchange exchange, int status, String json) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
