/*
 * Stand-in for the OpenWeatherMap service, which can't be had here: a small HTTP server on this
 * machine. It answers the current-weather request from the observations of a data file (tab
 * separated, a header line naming the columns, values in metric units) and serves plain
 * placeholder icons. It runs beside the app, in the tests and the README's start, never in it.
 */
package weatherserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

public class WeatherServer implements AutoCloseable {

    private final Map<String, Map<String, String>> observations = new HashMap<>();
    private final HttpServer server;

    /** Serves the observations of the file on a free port of this machine. */
    public WeatherServer(Path observationsFile) throws IOException {
        List<String> lines = Files.readAllLines(observationsFile, StandardCharsets.UTF_8);
        String[] columns = lines.get(0).split("\t");
        for (String line : lines.subList(1, lines.size())) {
            String[] values = line.split("\t");
            Map<String, String> row = new HashMap<>();
            for (int i = 0; i < columns.length && i < values.length; i++) {
                row.put(columns[i], values[i]);
            }
            observations.put(row.get("name").toLowerCase(Locale.ROOT), row);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/data/2.5/weather", this::weather);
        server.createContext("/img/w/", this::icon);
        server.start();
    }

    /** What the client's base-URL setting takes to reach this server. */
    public String baseUrl() {
        return "http://localhost:" + server.getAddress().getPort() + "/data/2.5/";
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void weather(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        // Only a missing or empty appid is refused; the real service answers 401 to any key it
        // does not recognise, so every non-empty key passes here.
        if (query.getOrDefault("appid", "").isEmpty()) {
            send(exchange, 401, "application/json", utf8("{\"cod\":401,\"message\":\"Invalid API key.\"}"));
            return;
        }
        // Only q is looked up, by the whole name with case ignored. The real service also takes
        // forms such as name,country code, as well as lat/lon or id, and those find nothing here.
        Map<String, String> o = observations.get(query.getOrDefault("q", "").trim().toLowerCase(Locale.ROOT));
        if (o == null) {
            send(exchange, 404, "application/json", utf8("{\"cod\":\"404\",\"message\":\"city not found\"}"));
            return;
        }
        String units = query.getOrDefault("units", "standard");
        // The answer holds fewer fields than the real service's, which also sends dt, id, clouds
        // and base.
        String body = "{\"coord\":{\"lon\":" + o.get("lon") + ",\"lat\":" + o.get("lat") + "},"
                + "\"weather\":[{\"description\":" + text(o.get("description")) + ",\"icon\":" + text(o.get("icon")) + "}],"
                + "\"main\":{\"temp\":" + temperature(o.get("temp"), units)
                + ",\"temp_min\":" + temperature(o.get("temp_min"), units)
                + ",\"temp_max\":" + temperature(o.get("temp_max"), units)
                + ",\"pressure\":" + o.get("pressure") + ",\"humidity\":" + o.get("humidity")
                + ",\"sea_level\":" + o.get("sea_level") + "},"
                + (o.getOrDefault("visibility", "").isEmpty() ? "" : "\"visibility\":" + o.get("visibility") + ",")
                + "\"wind\":{\"speed\":" + speed(o.get("wind_speed"), units) + "},"
                + "\"sys\":{\"country\":" + text(o.get("country")) + ",\"sunrise\":" + o.get("sunrise")
                + ",\"sunset\":" + o.get("sunset") + "},"
                + "\"timezone\":" + o.get("timezone") + ",\"name\":" + text(o.get("name")) + ",\"cod\":200}";
        send(exchange, 200, "application/json", utf8(body));
    }

    /** A plain square in a colour of its own for each icon code, as a PNG. */
    private void icon(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/img/w/".length());
        if (!name.endsWith(".png")) {
            send(exchange, 404, "text/plain", utf8("not found"));
            return;
        }
        BufferedImage image = new BufferedImage(50, 50, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.6f, 0.9f);
        for (int y = 0; y < 50; y++) {
            for (int x = 0; x < 50; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        send(exchange, 200, "image/png", png.toByteArray());
    }

    private static String temperature(String celsius, String units) {
        double c = Double.parseDouble(celsius);
        switch (units) {
            case "metric":
                return celsius;
            case "imperial":
                return String.valueOf(Math.round((c * 9 / 5 + 32) * 100) / 100.0);
            default:
                return String.valueOf(Math.round((c + 273.15) * 100) / 100.0);
        }
    }

    private static String speed(String metersPerSecond, String units) {
        return units.equals("imperial")
                ? String.valueOf(Math.round(Double.parseDouble(metersPerSecond) * 2.23694 * 100) / 100.0)
                : metersPerSecond;
    }

    private static String text(String value) {
        return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static byte[] utf8(String body) {
        return body.getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
