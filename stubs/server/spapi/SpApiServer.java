// Stand-in for the app's own server (http://pay-api.example:9090/sp-api/), which can't be had
// here: an HTTP server on 127.0.0.1:9090 holding users and orders in memory. The JVM's hosts
// file maps pay-api.example to 127.0.0.1. Orders stay unpaid unless a test marks one paid.
package spapi;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

public class SpApiServer {

    static final String BASE = "http://pay-api.example:9090/sp-api/";
    static final Color[] AVATARS = {Color.RED, Color.GREEN, Color.BLUE, Color.ORANGE, Color.MAGENTA};

    private final HttpServer http;
    private final Gson gson = new Gson();
    private final Set<String> registeredDays = new HashSet<>();
    private final Map<String, String> payTypes = new HashMap<>();
    private final Map<String, Boolean> orders = new HashMap<>();
    /** Makes each start's avatar URLs new, so that no client's cache answers for them. */
    private final long started = System.nanoTime();
    private int users;
    private String lastOrder;
    /** Paths served, in order. */
    public final List<String> served = Collections.synchronizedList(new ArrayList<String>());

    private SpApiServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 9090), 0);
        http.createContext("/sp-api/", this::handle);
        http.start();
    }

    public static SpApiServer start() throws IOException {
        return new SpApiServer();
    }

    public void stop() {
        http.stop(0);
    }

    public synchronized void setPayType(String channel, int type) {
        payTypes.put(channel, String.valueOf(type));
    }

    public synchronized void markLastOrderPaid() {
        orders.put(lastOrder, true);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring("/sp-api/".length());
        served.add(path);
        Map<String, String> q = new HashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            q.put(kv[0], URLDecoder.decode(kv.length > 1 ? kv[1] : "", "UTF-8"));
        }
        Object out = null;
        Map<String, String> m = new HashMap<>();
        if (path.equals("user/avatars")) {
            List<String> urls = new ArrayList<>();
            for (int i = 1; i <= AVATARS.length; i++) {
                urls.add(BASE + "avatar/" + i + ".png?since=" + started);
            }
            out = gson.toJson(urls);
        } else if (path.matches("avatar/[1-5]\\.png")) {
            BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
            Graphics g = img.getGraphics();
            g.setColor(AVATARS[path.charAt(7) - '1']);
            g.fillRect(0, 0, 16, 16);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(img, "png", png);
            out = png.toByteArray();
        } else if (path.equals("user/register") && q.containsKey("user")) {
            m.put("userId", String.valueOf(++users));
            m.put("token", "im-" + UUID.randomUUID());
            m.put("dayFirst", registeredDays.add(q.get("channel") + LocalDate.now()) ? "1" : "0");
        } else if (path.equals("mobile/type")) {
            m.put("type", payTypes.getOrDefault(q.get("channel"), "1"));
            m.put("appid", "wx-" + q.get("channel"));
            m.put("h5appid", "h5-" + q.get("channel"));
        } else if (path.equals("pay/order") && Integer.parseInt(q.get("id")) >= 1) {
            lastOrder = "order-" + (orders.size() + 1);
            orders.put(lastOrder, false);
            m.put("order", lastOrder);
            m.put("data", order(q.get("payType"), q.get("id"), lastOrder));
        } else if (path.equals("pay/result") && orders.containsKey(q.get("order"))) {
            out = "resultStatus={" + (orders.get(q.get("order")) ? "9000" : "6001") + "};memo=;result=" + q.get("order");
        }
        if (out == null && !m.isEmpty()) {
            out = gson.toJson(m);
        }
        byte[] body = out instanceof byte[] ? (byte[]) out : String.valueOf(out).getBytes("UTF-8");
        ex.sendResponseHeaders(out == null ? 400 : 200, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    /** The order as each pay type's SDK takes it. */
    private String order(String payType, String id, String order) throws IOException {
        switch (payType) {
            case "1":
                Map<String, String> wx = new HashMap<>();
                wx.put("partnerid", "sp-api");
                wx.put("prepayid", order);
                wx.put("package", "Sign=WXPay");
                wx.put("noncestr", UUID.randomUUID().toString());
                wx.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                wx.put("sign", Integer.toHexString(wx.hashCode()));
                return gson.toJson(wx);
            case "2":
                return "service_id=" + id + "&out_trade_no=" + order;
            case "4":
                return BASE + "pay/h5?order=" + order;
            default:
                return "{\"pay_url\":\"" + URLEncoder.encode(BASE + "pay/web?order=" + order, "UTF-8") + "\"}";
        }
    }
}
