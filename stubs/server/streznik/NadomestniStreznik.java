/*
 * Stand-in for the servers the app talks to, which can't be had here: the Planine backend
 * (api.example/planine/*.php, login.example/planine/prijava.php), the weather page of www.hribi.net and
 * the profile pictures that the sign-in stand-ins name. One JDK HTTP server on 127.0.0.1:80 and an HTTPS
 * one on :443, the backend only on the HTTPS one, as it takes user data; the test JVM points those host
 * names at this machine (jdk.net.hosts.file) and trusts the certificate (javax.net.ssl.trustStore). Data comes from stubs/resources/streznik/podatki.json; users and
 * visits are kept while the JVM runs. Every answer of the backend is one line of JSON with "status".
 */
package streznik;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class NadomestniStreznik {
	private static final String[] DNEVI = {"Po", "To", "Sr", "Če", "Pe", "So", "Ne"};
	private static NadomestniStreznik streznik;

	private final JsonObject podatki;
	/** Users by id_uporabnik, and the visits of each user by id_p. */
	private final Map<Integer, JsonObject> uporabniki = new LinkedHashMap<>();
	private final Map<Integer, Map<Integer, JsonObject>> obiski = new LinkedHashMap<>();
	/** When set, every backend call answers status 0, and the weather page has no forecast, as a failing server would. */
	private volatile boolean napaka;
	/** When set, every backend call answers an empty body, as a script that stops before its answer. */
	private volatile boolean prazno;

	private NadomestniStreznik() {
		podatki = JsonParser.parseReader(new InputStreamReader(
				NadomestniStreznik.class.getResourceAsStream("podatki.json"), StandardCharsets.UTF_8)).getAsJsonObject();
	}

	/** Starts the server once per JVM; it stops with the JVM. */
	public static synchronized NadomestniStreznik zazeni() throws Exception {
		if (streznik == null) {
			NadomestniStreznik s = new NadomestniStreznik();
			HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
			http.createContext("/", he -> s.obravnavaj(he, false));
			http.start();
			HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
			https.setHttpsConfigurator(new HttpsConfigurator(sslKontekst()));
			https.createContext("/", he -> s.obravnavaj(he, true));
			https.start();
			streznik = s;
		}
		return streznik;
	}

	private static SSLContext sslKontekst() throws Exception {
		char[] geslo = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
			ks.load(in, geslo);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, geslo);
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), null, null);
		return ctx;
	}

	/** Forgets users and visits, and ends a failure set with nastaviNapako. */
	public synchronized void ponastavi() {
		uporabniki.clear();
		obiski.clear();
		napaka = false;
		prazno = false;
	}

	public void nastaviNapako(boolean napaka) {
		this.napaka = napaka;
	}

	public void nastaviPrazenOdgovor(boolean prazno) {
		this.prazno = prazno;
	}

	/** The visits that the server holds for a user, by id_p. */
	public synchronized Map<Integer, JsonObject> obiskiUporabnika(int idUporabnik) {
		return new LinkedHashMap<>(obiski.getOrDefault(idUporabnik, new LinkedHashMap<>()));
	}

	private void obravnavaj(HttpExchange he, boolean https) throws IOException {
		String pot = he.getRequestURI().getPath();
		String telo = new String(he.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		try {
			if (pot.startsWith("/vreme_hribi_net/")) {
				vreme(he, pot.split("/"));
			} else if (pot.equals("/planine/slika.php")) {
				slika(he);
			} else if (pot.startsWith("/planine/") && pot.endsWith(".php")) {
				if (!https) {
					poslji(he, 403, "text/plain", "samo https".getBytes(StandardCharsets.UTF_8));
				} else if (prazno) {
					poslji(he, 200, "application/json; charset=UTF-8", new byte[0]);
				} else {
					JsonObject odgovor = napaka ? status(0) : zaledje(pot.substring(9, pot.length() - 4), telo);
					if (odgovor == null)
						poslji(he, 404, "text/plain", "ni najdeno".getBytes(StandardCharsets.UTF_8));
					else
						poslji(he, 200, "application/json; charset=UTF-8", (new Gson().toJson(odgovor) + "\n").getBytes(StandardCharsets.UTF_8));
				}
			} else {
				poslji(he, 404, "text/plain", "ni najdeno".getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			poslji(he, 200, "application/json; charset=UTF-8", "{\"status\":0}\n".getBytes(StandardCharsets.UTF_8));
		}
	}

	private static JsonObject status(int status) {
		JsonObject o = new JsonObject();
		o.addProperty("status", status);
		return o;
	}

	private synchronized JsonObject zaledje(String ime, String telo) {
		JsonObject odgovor = status(1);
		switch (ime) {
			case "prenos_vseh_osnovnih_podatkov":
				odgovor.add("skupine_planin", skupinePlanin());
				odgovor.add("planine", planine());
				return odgovor;
			case "prenos_vseh_podatkov_v_sp": {
				int idSp = JsonParser.parseString(telo).getAsJsonObject().get("id_sp").getAsInt();
				JsonArray dodatni = new JsonArray();
				for (JsonElement e : podatki.getAsJsonArray("planine")) {
					JsonObject p = e.getAsJsonObject();
					if (p.get("id_sp").getAsInt() != idSp)
						continue;
					JsonObject osnova = new JsonObject();
					osnova.add("id_p", p.get("id_p"));
					osnova.addProperty("link", "http://www.hribi.net/vrh/" + p.get("id_p").getAsInt());
					osnova.add("opis", p.get("opis"));
					JsonObject poti = new JsonObject();
					poti.add("poti", poti(p));
					JsonArray par = new JsonArray();
					par.add(osnova);
					par.add(poti);
					dodatni.add(par);
				}
				odgovor.add("dodatni_podatki", dodatni);
				return odgovor;
			}
			case "prenos_vseh_podatkov_o_kocah": {
				JsonArray koce = new JsonArray();
				for (JsonElement e : podatki.getAsJsonArray("koce")) {
					JsonObject k = e.getAsJsonObject().deepCopy();
					k.addProperty("link", "http://www.pzs.si/koce.php?id=" + k.get("id_k").getAsInt());
					koce.add(k);
				}
				odgovor.add("koce", koce);
				return odgovor;
			}
			case "prijava": {
				JsonObject u = JsonParser.parseString(telo).getAsJsonObject();
				if (!u.has("id_fb_google") || u.get("id_fb_google").getAsString().isEmpty())
					return status(2);
				for (Map.Entry<Integer, JsonObject> e : uporabniki.entrySet()) {
					if (e.getValue().get("id_fb_google").equals(u.get("id_fb_google"))
							&& e.getValue().get("vrsta_prijave").equals(u.get("vrsta_prijave"))) {
						odgovor = status(3);
						odgovor.addProperty("id_uporabnik", e.getKey());
						return odgovor;
					}
				}
				int id = uporabniki.size() + 1;
				u.addProperty("id_uporabnik", id);
				uporabniki.put(id, u);
				odgovor.addProperty("id_uporabnik", id);
				return odgovor;
			}
			case "prenos_obiskanosti": {
				int id = JsonParser.parseString(telo).getAsJsonObject().get("id_uporabnik").getAsInt();
				Map<Integer, JsonObject> o = obiski.get(id);
				if (o == null || o.isEmpty())
					return status(2);
				JsonArray ja = new JsonArray();
				o.values().forEach(ja::add);
				odgovor.add("obiskanosti", ja);
				return odgovor;
			}
			case "obiskanost_vstavi":
			case "obiskanost_posodobi":
			case "obiskanost_izbrisi": {
				JsonObject op = JsonParser.parseString(telo).getAsJsonObject();
				Map<Integer, JsonObject> o = obiski.computeIfAbsent(op.get("id_uporabnik").getAsInt(), k -> new LinkedHashMap<>());
				int idP = op.get("id_p").getAsInt();
				boolean obstaja = o.containsKey(idP);
				if (ime.endsWith("vstavi") == obstaja)
					return status(0);
				if (ime.endsWith("izbrisi"))
					o.remove(idP);
				else
					o.put(idP, op);
				return odgovor;
			}
			case "stare_obiskanosti": {
				JsonArray planine = JsonParser.parseString(telo).getAsJsonArray().get(0).getAsJsonArray();
				for (JsonElement e : planine) {
					JsonObject op = e.getAsJsonObject();
					obiski.computeIfAbsent(op.get("id_uporabnik").getAsInt(), k -> new LinkedHashMap<>()).putIfAbsent(op.get("id_p").getAsInt(), op);
				}
				return odgovor;
			}
			default:
				return null;
		}
	}

	private JsonArray poti(JsonObject p) {
		JsonArray poti = new JsonArray();
		for (JsonElement e : p.getAsJsonArray("poti")) {
			JsonObject po = e.getAsJsonObject().deepCopy();
			po.add("id_p_nadrejena", p.get("id_p"));
			po.addProperty("link", "http://www.hribi.net/pot/" + po.get("id_po").getAsInt());
			poti.add(po);
		}
		return poti;
	}

	private JsonArray planine() {
		JsonArray planine = new JsonArray();
		for (JsonElement e : podatki.getAsJsonArray("planine")) {
			JsonObject p = e.getAsJsonObject();
			JsonObject o = new JsonObject();
			for (String k : new String[]{"id_p", "ime", "visina", "latitude", "longitude"})
				o.add(k, p.get(k));
			o.add("id_sp_nadrejena", p.get("id_sp"));
			o.addProperty("stevilo_poti", p.getAsJsonArray("poti").size());
			planine.add(o);
		}
		return planine;
	}

	/** Groups with their lowest and highest peak and peak count, computed from the peaks. */
	private JsonArray skupinePlanin() {
		JsonArray skupine = new JsonArray();
		for (JsonElement e : podatki.getAsJsonArray("skupine_planin")) {
			JsonObject sp = e.getAsJsonObject().deepCopy();
			int najnizja = Integer.MAX_VALUE, najvisja = 0, stevilo = 0;
			for (JsonElement pe : podatki.getAsJsonArray("planine")) {
				JsonObject p = pe.getAsJsonObject();
				if (p.get("id_sp").getAsInt() == sp.get("id_sp").getAsInt()) {
					najnizja = Math.min(najnizja, p.get("visina").getAsInt());
					najvisja = Math.max(najvisja, p.get("visina").getAsInt());
					stevilo++;
				}
			}
			sp.addProperty("najnizja_planina", stevilo == 0 ? 0 : najnizja);
			sp.addProperty("najvisja_planina", najvisja);
			sp.addProperty("stevilo_planin", stevilo);
			skupine.add(sp);
		}
		return skupine;
	}

	/**
	 * /vreme_hribi_net/FFFFFFFF/000000/width/id_p/5/3: a page whose second table holds the next days
	 * (Slovenian abbreviations from today) with a temperature from the peak's height, 6.5 °C colder per
	 * 1000 m than 18 °C at sea level, a degree lower each day; while napaka is set, only the first table.
	 */
	private void vreme(HttpExchange he, String[] deli) throws IOException {
		JsonObject planina = null;
		int steviloDni = deli.length > 6 ? Integer.parseInt(deli[6]) : 5;
		for (JsonElement e : podatki.getAsJsonArray("planine")) {
			if (deli.length > 5 && e.getAsJsonObject().get("id_p").getAsString().equals(deli[5]))
				planina = e.getAsJsonObject();
		}
		if (planina == null) {
			poslji(he, 404, "text/plain", "ni najdeno".getBytes(StandardCharsets.UTF_8));
			return;
		}
		StringBuilder dnevi = new StringBuilder("<tr>"), temperature = new StringBuilder("<tr>");
		LocalDate danes = LocalDate.now();
		for (int i = 0; i < steviloDni; i++) {
			dnevi.append("<td>").append(DNEVI[danes.plusDays(i).getDayOfWeek().getValue() - 1]).append("</td>");
			long t = Math.round(18 - 6.5 * planina.get("visina").getAsInt() / 1000.0 - i);
			temperature.append("<td>").append(t).append(" °C</td>");
		}
		String html = "<html><body><table><tr><td>" + planina.get("ime").getAsString() + "</td></tr></table>"
				+ (napaka ? "" : "<table>" + dnevi + "</tr>" + temperature + "</tr></table>") + "</body></html>";
		poslji(he, 200, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
	}

	/** A plain placeholder picture, sz x sz pixels of one colour, for the sign-in stand-ins. */
	private void slika(HttpExchange he) throws IOException {
		int velikost = 100;
		String poizvedba = he.getRequestURI().getQuery();
		for (String par : poizvedba == null ? new String[0] : poizvedba.split("&")) {
			if (par.startsWith("sz="))
				velikost = Math.max(1, Math.min(1000, Integer.parseInt(par.substring(3))));
		}
		BufferedImage bi = new BufferedImage(velikost, velikost, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = bi.createGraphics();
		g.setColor(new Color(0x43, 0xA0, 0x47));
		g.fillRect(0, 0, velikost, velikost);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(bi, "png", out);
		poslji(he, 200, "image/png", out.toByteArray());
	}

	private static void poslji(HttpExchange he, int koda, String vrsta, byte[] telo) throws IOException {
		he.getResponseHeaders().set("Content-Type", vrsta);
		he.sendResponseHeaders(koda, telo.length);
		try (OutputStream os = he.getResponseBody()) {
			os.write(telo);
		}
	}
}
