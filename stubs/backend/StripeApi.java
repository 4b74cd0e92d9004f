// Stand-in of Stripe's API (a payment service, not rebuilt): a local HTTP server answering the Stripe SDK's create-payment-method request.
package backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A plain HTTP server on the loopback address standing in for Stripe's API host ({@link #HOST}).
 * It answers POST /v1/payment_methods, form-encoded as the Stripe SDK sends it ({@code type=card&card[number]=...}),
 * with a payment method made from the form's fields: an id of its own, the type, the billing details,
 * and the card's brand, expiry and last four, or the IBAN's country and last four for sepa_debit.
 * As Stripe does, it refuses a request without a publishable key (Authorization: Bearer pk_...)
 * with 401, and a missing field with 400, in Stripe's error body ({"error": {"type", "message", "param"}}).
 * The methods made are kept, so the backend stand-in can read the one a token names, as the server
 * reads it from Stripe.
 */
public final class StripeApi {

    /** The host of Stripe's API, which the SDK calls over HTTPS. */
    public static final String HOST = "api.stripe.com";

    private static final ObjectMapper M = new ObjectMapper();

    private final HttpServer server;
    private final ExecutorService pool = Executors.newFixedThreadPool(2);
    private final Map<String, ObjectNode> methods = new ConcurrentHashMap<>();

    /** A refusal answered in Stripe's error body. */
    private static final class StripeError extends Exception {
        private static final long serialVersionUID = 1L;
        final int status;
        final String param;

        StripeError(int status, String message, String param) {
            super(message);
            this.status = status;
            this.param = param;
        }
    }

    private StripeApi() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setExecutor(pool);
        server.createContext("/", this::exchange);
    }

    public static StripeApi start() throws IOException {
        StripeApi api = new StripeApi();
        api.server.start();
        return api;
    }

    /** The stand-in's own address, ending in a slash. */
    public String baseUrl() {
        InetSocketAddress at = server.getAddress();
        return "http://" + at.getAddress().getHostAddress() + ":" + at.getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** The payment method of that id that this stand-in made, or null. */
    public ObjectNode paymentMethod(String id) {
        return id == null ? null : methods.get(id);
    }

    private void exchange(HttpExchange ex) throws IOException {
        int status = 200;
        JsonNode out;
        try {
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            String key = auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : "";
            if (key.isEmpty()) {
                throw new StripeError(401, "You did not provide an API key. You need to provide your API key in the"
                        + " Authorization header, using Bearer auth (e.g. 'Authorization: Bearer YOUR_SECRET_KEY').", null);
            }
            // Any key with a pk_ or sk_ prefix is accepted here, while Stripe itself refuses with
            // this 401 a key it did not issue.
            if (!key.startsWith("pk_") && !key.startsWith("sk_")) {
                throw new StripeError(401, "Invalid API Key provided: " + key, null);
            }
            String route = ex.getRequestMethod() + " " + ex.getRequestURI().getPath();
            if (!route.equals("POST /v1/payment_methods")) {
                throw new StripeError(404, "Unrecognized request URL (" + route.replace(" ", ": ") + ").", null);
            }
            out = createPaymentMethod(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        } catch (StripeError e) {
            status = e.status;
            ObjectNode error = M.createObjectNode().put("type", "invalid_request_error").put("message", e.getMessage());
            if (e.param != null) error.put("param", e.param);
            out = M.createObjectNode().set("error", error);
        }
        byte[] bytes = M.writeValueAsBytes(out);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.getResponseHeaders().set("Request-Id", "req_" + UUID.randomUUID().toString().replace("-", "").substring(0, 14));
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    /** The form's fields, nested by their brackets: {@code card[number]=4242...} is {"card": {"number": "4242..."}}. */
    private static ObjectNode form(String body) {
        ObjectNode fields = M.createObjectNode();
        for (String kv : body.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            String name = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8);
            String value = i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8);
            String[] path = name.replace("]", "").split("\\[");
            ObjectNode at = fields;
            for (int p = 0; p < path.length - 1; p++) at = at.has(path[p]) ? (ObjectNode) at.get(path[p]) : at.putObject(path[p]);
            at.put(path[path.length - 1], value);
        }
        return fields;
    }

    private ObjectNode createPaymentMethod(ObjectNode form) throws StripeError {
        String type = required(form, "type");
        ObjectNode method = M.createObjectNode();
        method.put("id", "pm_" + UUID.randomUUID().toString().replace("-", "").substring(0, 24));
        method.put("object", "payment_method");
        method.put("type", type);
        method.put("created", System.currentTimeMillis() / 1000);
        method.put("livemode", false);
        method.putNull("customer");
        JsonNode billing = form.path("billing_details");
        ObjectNode details = method.putObject("billing_details");
        ObjectNode address = details.putObject("address");
        for (String f : new String[]{"city", "country", "line1", "line2", "postal_code", "state"}) {
            address.set(f, billing.path("address").path(f).isMissingNode() ? null : billing.path("address").get(f));
        }
        for (String f : new String[]{"email", "name", "phone"}) {
            details.set(f, billing.path(f).isMissingNode() ? null : billing.get(f));
        }
        switch (type) {
            case "card": {
                // The number is taken as given, with no Luhn or expiry check, while Stripe refuses
                // an incorrect number or a past expiry with a card_error.
                String number = required(form, "card", "number").replaceAll("\\s", "");
                int year = Integer.parseInt(required(form, "card", "exp_year"));
                // funding is always credit here, while Stripe reports the card's own funding:
                // credit, debit, prepaid or unknown.
                method.putObject("card")
                        .put("brand", brand(number))
                        .put("exp_month", Integer.parseInt(required(form, "card", "exp_month")))
                        .put("exp_year", year < 100 ? 2000 + year : year)
                        .put("funding", "credit")
                        .put("last4", number.substring(Math.max(0, number.length() - 4)));
                break;
            }
            case "sepa_debit": {
                // The IBAN is not checked here, while Stripe refuses an invalid IBAN with a 400.
                String iban = required(form, "sepa_debit", "iban").replaceAll("\\s", "").toUpperCase();
                method.putObject("sepa_debit")
                        .put("country", iban.substring(0, Math.min(2, iban.length())))
                        .put("last4", iban.substring(Math.max(0, iban.length() - 4)));
                break;
            }
            default:
                throw new StripeError(400, "Invalid payment_method type: " + type, "type");
        }
        methods.put(method.get("id").asText(), method);
        return method;
    }

    private static String required(JsonNode form, String... path) throws StripeError {
        JsonNode at = form;
        for (String p : path) at = at.path(p);
        String param = path.length == 1 ? path[0] : path[0] + "[" + String.join("][", Arrays.copyOfRange(path, 1, path.length)) + "]";
        if (!at.isTextual() || at.asText().isEmpty()) throw new StripeError(400, "Missing required param: " + param + ".", param);
        return at.asText();
    }

    /** The card's network, from the number's first digits. */
    private static String brand(String number) {
        // Only four networks are told apart here, while Stripe also names others such as jcb,
        // diners and unionpay.
        if (number.startsWith("4")) return "visa";
        if (number.matches("(5[1-5]|2[2-7]).*")) return "mastercard";
        if (number.matches("3[47].*")) return "amex";
        if (number.matches("(6011|65).*")) return "discover";
        return "unknown";
    }
}
