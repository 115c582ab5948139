/*
 * Stand-in del servidor de la tienda (api.tienda.example), que no se puede tener. Escucha en 127.0.0.1:80 y,
 * si se da -Dtienda.keystore=<jks con alias tienda> (clave "tienda" o -Dtienda.keystore.password), en
 * 127.0.0.1:443 por HTTPS. Responde las rutas v3/ y v2/ que llama la app con el estado de Tienda, sirve las
 * imágenes de relleno que nombra el archivo de datos (/imgs/...), las fotos subidas (v3/imgs_usuarios/<uid>.jpg)
 * y una página de pago simple en la URL de pagos de datos_tienda. Anota cada petición que le llega sin cifrar
 * (método y ruta) en la lista System.getProperties().get("tienda.sinCifrar"), que reset() vacía. Las pruebas
 * lo usan con start()/reset()/stop(); main lo arranca solo: java tienda.ServidorTienda [archivo de datos].
 * La app lo alcanza con -Djdk.net.hosts.file=stubs/hosts.
 */
package tienda;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ServidorTienda implements HttpHandler {

	public static final String DATOS = "stubs/tienda/catalogo.json";
	/** Clave en System.getProperties() de las acciones del servidor que corre, común a todos los class loaders de la JVM. */
	private static final String GLOBAL = "tienda.servidor";

	private static ServidorTienda instancia;
	private final Map<String, Runnable> acciones;
	private String archivo;
	private volatile Tienda tienda;
	private HttpServer http;
	private HttpsServer https;
	private final Map<String, byte[]> imagenes = new ConcurrentHashMap<>();
	private final List<String> sinCifrar = Collections.synchronizedList(new ArrayList<>());

	public static ServidorTienda start() {
		return start(DATOS);
	}

	/** Arranca el servidor con el archivo de datos dado; si ya corre en esta JVM, devuelve el que corre. */
	@SuppressWarnings("unchecked")
	public static synchronized ServidorTienda start(String archivo) {
		Object global = System.getProperties().get(GLOBAL);
		if (instancia == null || instancia.acciones != global)
			instancia = global instanceof Map ? new ServidorTienda((Map<String, Runnable>) global) : new ServidorTienda(archivo);
		return instancia;
	}

	@SuppressWarnings("unchecked")
	public static synchronized void stop() {
		Object global = System.getProperties().get(GLOBAL);
		if (global instanceof Map)
			((Map<String, Runnable>) global).get("stop").run();
		instancia = null;
	}

	/** Vuelve al estado del archivo de datos: borra usuarios nuevos, pedidos, likes, comentarios, mensajes y fotos. */
	public void reset() {
		acciones.get("reset").run();
	}

	public static void main(String[] args) throws InterruptedException {
		start(args.length > 0 ? args[0] : DATOS);
		System.out.println("[tienda] escuchando en 127.0.0.1:80" + (instancia.https != null ? " y 127.0.0.1:443" : ""));
		Thread.currentThread().join();
	}

	private ServidorTienda(Map<String, Runnable> acciones) {
		this.acciones = acciones;
	}

	private ServidorTienda(String archivo) {
		this.archivo = archivo;
		try {
			tienda = new Tienda(archivo);
			ExecutorService hilos = Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "tienda");
				t.setDaemon(true);
				return t;
			});
			http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
			http.createContext("/", this);
			http.setExecutor(hilos);
			String almacen = System.getProperty("tienda.keystore");
			if (almacen != null) {
				https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
				https.setHttpsConfigurator(new HttpsConfigurator(contextoSsl(almacen, System.getProperty("tienda.keystore.password", "tienda"))));
				https.createContext("/", this);
				https.setExecutor(hilos);
				https.start();
			}
			http.start();
		} catch (Exception e) {
			detener();
			throw new IllegalStateException("No arranca el stand-in de la tienda", e);
		}
		acciones = new HashMap<>();
		acciones.put("reset", this::recargar);
		acciones.put("stop", this::detener);
		System.getProperties().put(GLOBAL, acciones);
		System.getProperties().put("tienda.sinCifrar", sinCifrar);
	}

	private void recargar() {
		try {
			tienda = new Tienda(archivo);
			sinCifrar.clear();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private void detener() {
		if (http != null)
			http.stop(0);
		if (https != null)
			https.stop(0);
		if (acciones != null)
			System.getProperties().remove(GLOBAL, acciones);
	}

	private static SSLContext contextoSsl(String ruta, String clave) throws Exception {
		KeyStore almacen = KeyStore.getInstance(new File(ruta), clave.toCharArray());
		KeyManagerFactory claves = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
		claves.init(almacen, clave.toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
		ssl.init(claves.getKeyManagers(), null, null);
		// Bajo Robolectric Conscrypt va primero y sus parámetros EC hacen fallar el inicio de las clases TLS del JDK: se inician sin él.
		Provider conscrypt = Security.getProvider("Conscrypt");
		int lugar = Arrays.asList(Security.getProviders()).indexOf(conscrypt) + 1;
		Security.removeProvider("Conscrypt");
		try {
			ssl.createSSLEngine();
		} finally {
			if (conscrypt != null)
				Security.insertProviderAt(conscrypt, lugar);
		}
		return ssl;
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		if (!(ex instanceof HttpsExchange))
			sinCifrar.add(ex.getRequestMethod() + " " + ex.getRequestURI().getRawPath());
		try {
			String ruta = ex.getRequestURI().getPath();
			List<String> s = new ArrayList<>();
			for (String parte : ex.getRequestURI().getRawPath().substring(1).split("/", -1))
				s.add(URLDecoder.decode(parte.replace("+", "%2B"), StandardCharsets.UTF_8));
			Tienda t = tienda;
			boolean api = s.size() > 2 && (s.get(0).equals("v3") || s.get(0).equals("v2"));
			if (s.get(0).equals("imgs") && t.nombraImagen(ruta)) {
				enviar(ex, 200, "image/png", imagenes.computeIfAbsent(ruta, ServidorTienda::dibujar));
			} else if (api && s.get(1).equals("imgs_usuarios") && t.fotoSubida(s.get(2).replace(".jpg", "")) != null) {
				enviar(ex, 200, "image/jpeg", t.fotoSubida(s.get(2).replace(".jpg", "")));
			} else if (s.get(0).equals("pagos") && s.size() > 2) {
				paginaPago(ex, t, ruta, s.get(s.size() - 2), s.get(s.size() - 1));
			} else {
				Map<String, String> p = new HashMap<>();
				Map<String, byte[]> f = new HashMap<>();
				leerCuerpo(ex, p, f);
				JSONObject r = api ? t.atender(s.get(1) + "/" + s.get(2), s.subList(3, s.size()), p, f) : null;
				if (r == null)
					enviar(ex, 404, "text/plain; charset=utf-8", "No existe".getBytes(StandardCharsets.UTF_8));
				else
					enviar(ex, 200, "application/json; charset=utf-8", r.toString().getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			enviar(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void enviar(HttpExchange ex, int estado, String tipo, byte[] cuerpo) throws IOException {
		ex.getResponseHeaders().set("Content-Type", tipo);
		ex.sendResponseHeaders(estado, cuerpo.length == 0 ? -1 : cuerpo.length);
		ex.getResponseBody().write(cuerpo);
		ex.close();
	}

	/** Campos de un POST: urlencoded (RequestParams de loopj) o multipart/form-data (MultipartEntity), con los archivos aparte. */
	private static void leerCuerpo(HttpExchange ex, Map<String, String> p, Map<String, byte[]> f) throws IOException {
		byte[] cuerpo = ex.getRequestBody().readAllBytes();
		String tipo = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		Matcher limite = Pattern.compile("boundary=\"?([^\";]+)").matcher(tipo);
		if (tipo.toLowerCase().startsWith("multipart/form-data") && limite.find()) {
			byte[] separador = ("--" + limite.group(1)).getBytes(StandardCharsets.ISO_8859_1);
			for (int i = indice(cuerpo, separador, 0); i >= 0; ) {
				int desde = i + separador.length, hasta = indice(cuerpo, separador, desde);
				if (hasta < 0)
					break;
				String parte = new String(cuerpo, desde, hasta - desde, StandardCharsets.ISO_8859_1);
				int fin = parte.indexOf("\r\n\r\n");
				if (fin >= 0) {
					String cabeceras = parte.substring(0, fin);
					byte[] valor = Arrays.copyOfRange(cuerpo, desde + fin + 4, Math.max(desde + fin + 4, hasta - 2));
					String nombre = cabecera(cabeceras, "[;\\s]name=\"([^\"]*)\""), archivo = cabecera(cabeceras, "filename=\"([^\"]*)\"");
					String juego = cabecera(cabeceras, "charset=([\\w.:-]+)");
					if (archivo != null)
						f.put(nombre, valor);
					else if (nombre != null)
						p.put(nombre, new String(valor, juego == null ? StandardCharsets.UTF_8 : Charset.forName(juego)));
				}
				i = hasta;
			}
		} else {
			for (String par : new String(cuerpo, StandardCharsets.UTF_8).split("&")) {
				int igual = par.indexOf('=');
				if (igual > 0)
					p.put(URLDecoder.decode(par.substring(0, igual), StandardCharsets.UTF_8), URLDecoder.decode(par.substring(igual + 1), StandardCharsets.UTF_8));
			}
		}
	}

	private static String cabecera(String cabeceras, String patron) {
		Matcher m = Pattern.compile(patron, Pattern.CASE_INSENSITIVE).matcher(cabeceras);
		return m.find() ? m.group(1) : null;
	}

	private static int indice(byte[] datos, byte[] buscado, int desde) {
		for (int i = desde; i <= datos.length - buscado.length; i++) {
			int j = 0;
			while (j < buscado.length && datos[i + j] == buscado[j])
				j++;
			if (j == buscado.length)
				return i;
		}
		return -1;
	}

	/** Imagen de relleno: una forma de un color sacado de la ruta (que lleva el id del producto). */
	private static byte[] dibujar(String ruta) {
		BufferedImage imagen = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = imagen.createGraphics();
		g.setColor(new Color(246, 243, 239));
		g.fillRect(0, 0, 240, 240);
		g.setColor(Color.getHSBColor((ruta.hashCode() & 0xffff) / 65536f, 0.45f, 0.85f));
		g.fillRoundRect(60, 30, 120, 180, 36, 36);
		g.dispose();
		try {
			ByteArrayOutputStream salida = new ByteArrayOutputStream();
			ImageIO.write(imagen, "png", salida);
			return salida.toByteArray();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * La pasarela de pago: en <url_pagos>/<id>/<uid> el resumen del pedido con el enlace para pagar; en
	 * /pagos/confirmacionPedido/<id>/<uid> aprueba el pedido pendiente. Los enlaces terminosuso, ayudacompra y
	 * http://tienda.example/response_compra los intercepta PasarelaNuevoActivity.
	 */
	private void paginaPago(HttpExchange ex, Tienda t, String ruta, String id, String uid) throws Exception {
		boolean confirmar = ruta.startsWith("/pagos/confirmacionPedido/");
		JSONObject o = confirmar || ruta.startsWith(URI.create(t.tienda.getString("url_pagos")).getPath() + "/")
				? t.pedidoParaPago(id, uid, confirmar) : null;
		if (o == null) {
			enviar(ex, 404, "text/plain; charset=utf-8", "Pedido no encontrado".getBytes(StandardCharsets.UTF_8));
			return;
		}
		StringBuilder h = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Pago del pedido</title></head><body>");
		h.append("<h2>Pedido No. ").append(id).append("</h2><p>Estado: ").append(o.getString("estado_transaccion")).append("</p><ul>");
		JSONArray lineas = o.getJSONArray("productos");
		for (int i = 0; i < lineas.length(); i++) {
			JSONObject l = lineas.getJSONObject(i);
			h.append("<li>").append(l.getString("cantidad")).append(" x ").append(l.getString("nombre")).append(": $ ")
					.append(Tienda.pesos(Tienda.entero(l.getString("precio")))).append("</li>");
		}
		h.append("</ul><p>Envío: $ ").append(Tienda.pesos(Tienda.entero(o.getString("valor_domicilio_incluido"))))
				.append("</p><p>Total a pagar: $ ").append(Tienda.pesos(o.getInt("total"))).append("</p>");
		if (o.getBoolean("pendiente"))
			h.append("<p><a href=\"/pagos/confirmacionPedido/").append(id).append('/').append(uid).append("\">Pagar</a></p>")
					.append("<p><a href=\"/pagos/terminosuso\">Términos de uso</a> | <a href=\"/pagos/ayudacompra\">Ayuda de compra</a></p>");
		else
			h.append("<p><a href=\"http://tienda.example/response_compra\">Volver a mis pedidos</a></p>");
		enviar(ex, 200, "text/html; charset=utf-8", h.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
	}
}
