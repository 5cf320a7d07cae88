// Stands in for the app's backend server, which can't be had: it serves the MobileApp API that
// WebApi/EquiStarWebApi calls (JSON POSTs to .../API/MobileApp/<Name>) on this machine. Point the
// app at it with the system property trackwiz.api.base.
package trackwizserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

import javax.imageio.ImageIO;

public final class TrackWizServer
{
    public static final int DEFAULT_PORT = 8089;
    public static final String API_PATH = "/DesktopModules/HttpControllers/API/";
    private static final String MOBILE_APP = API_PATH + "MobileApp/";
    private static final String IMAGES = "/Images/";

    private static HttpServer sServer;
    private static MobileApp sApp;

    private TrackWizServer()
    {
    }

    /** Starts the server and keeps it running. Port: the first argument, else -Dtrackwiz.server.port, else 8089. */
    public static void main(String[] args) throws IOException
    {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("trackwiz.server.port", DEFAULT_PORT);
        System.out.println("TrackWiz backend stand-in serving " + start(port));
    }

    /**
     * Starts a fresh server on 127.0.0.1 (port 0 takes a free one), with its race days laid out
     * around now, and returns the base address to put in trackwiz.api.base.
     */
    public static synchronized String start(int port) throws IOException
    {
        return start(port, System.currentTimeMillis());
    }

    /** As start(port), with the race days laid out around the given moment instead of now. */
    public static synchronized String start(int port, long now) throws IOException
    {
        stop();
        final MobileApp app = new MobileApp(new RaceData(now));
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(MOBILE_APP, exchange -> answer(app, exchange));
        server.createContext(IMAGES, TrackWizServer::image);
        server.start();
        sServer = server;
        sApp = app;
        return "http://127.0.0.1:" + server.getAddress().getPort() + API_PATH;
    }

    /** For tests: the messaging token the user last sent with SetFirebaseNotificationToken, or null. */
    public static synchronized String notificationToken(String uid)
    {
        return sApp == null ? null : sApp.notificationToken(uid);
    }

    public static synchronized void stop()
    {
        if (sServer != null)
        {
            sServer.stop(0);
            sServer = null;
        }
    }

    /**
     * Answers one API call. The user is the one the request's Firebase ID token names (its payload
     * is read, the signature is not checked); no token is a guest, an expired one gets HTTP 409 so
     * the app refreshes it and retries.
     */
    private static void answer(MobileApp app, HttpExchange exchange) throws IOException
    {
        int code = 200;
        JsonElement body;
        try
        {
            String name = exchange.getRequestURI().getPath().substring(MOBILE_APP.length());
            JsonElement parsed = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8));
            JsonObject request = parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
            JsonObject claims = claims(request.has("IdToken") ? request.get("IdToken").getAsString() : null);
            String uid = claims == null ? null : claims.has("user_id") ? claims.get("user_id").getAsString()
                    : claims.has("sub") ? claims.get("sub").getAsString() : null;
            if (claims != null && claims.has("exp") && claims.get("exp").getAsLong() * 1000 < System.currentTimeMillis())
            {
                code = 409;
                body = new JsonObject();
            }
            else
            {
                String host = exchange.getRequestHeaders().getFirst("Host");
                body = app.answer(name, request, uid, claims == null ? new JsonObject() : claims,
                        "http://" + (host != null ? host : "127.0.0.1:" + exchange.getLocalAddress().getPort()));
                if (body == null)
                {
                    code = 404;
                    body = MobileApp.o("Message", "No such API call: " + name);
                }
            }
        }
        catch (RuntimeException e)
        {
            code = 500;
            body = MobileApp.o("Message", e.toString());
        }
        send(exchange, code, "application/json; charset=utf-8", new Gson().toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    /** The ID token's payload claims, or null when there is no readable token. */
    private static JsonObject claims(String token)
    {
        String[] parts = token == null ? new String[0] : token.split("\\.");
        try
        {
            return parts.length < 2 ? null
                    : JsonParser.parseString(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8)).getAsJsonObject();
        }
        catch (RuntimeException e)
        {
            return null;
        }
    }

    /** Provider and banner pictures: /Images/RRGGBB.png is a plain block of that colour. */
    private static void image(HttpExchange exchange) throws IOException
    {
        String name = exchange.getRequestURI().getPath().substring(IMAGES.length());
        if (!name.matches("[0-9A-Fa-f]{6}\\.png"))
        {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        BufferedImage picture = new BufferedImage(320, 120, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[320 * 120];
        Arrays.fill(pixels, Integer.parseInt(name.substring(0, 6), 16));
        picture.setRGB(0, 0, 320, 120, pixels, 0, 320);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(picture, "png", png);
        send(exchange, 200, "image/png", png.toByteArray());
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException
    {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody())
        {
            out.write(bytes);
        }
    }
}
