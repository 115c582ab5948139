/*
 * Stand-in del servidor de la tienda: estado en memoria (catálogo leído del archivo de datos, existencias,
 * usuarios con su clave en MD5, likes, comentarios, mensajes, direcciones, pedidos con sus productos,
 * calificaciones, usos de cupones, fotos subidas) y las respuestas JSON que calcula de ese estado y de cada
 * petición, con las claves y códigos que lee la app. ServidorTienda le pasa las peticiones HTTP.
 */
package tienda;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

class Tienda {

	static final int POR_PAGINA = 20;

	final JSONObject datos, tienda;
	private final Map<String, JSONObject> productos = new LinkedHashMap<>(), categorias = new LinkedHashMap<>(),
			tallas = new HashMap<>(), colores = new HashMap<>(), promociones = new HashMap<>(),
			ciudades = new LinkedHashMap<>(), cupones = new LinkedHashMap<>(), estados = new HashMap<>();
	private final Map<String, JSONObject> usuarios = new LinkedHashMap<>(), direcciones = new LinkedHashMap<>(),
			pedidos = new LinkedHashMap<>();
	private final Map<String, LinkedHashSet<String>> likes = new HashMap<>();
	private final List<JSONObject> comentarios = new ArrayList<>(), mensajes = new ArrayList<>();
	private final Map<String, String> tokens = new HashMap<>();
	private final Map<String, byte[]> fotos = new HashMap<>();
	private final Map<String, Integer> contadores = new HashMap<>();
	private final Set<String> imagenes = new HashSet<>();

	Tienda(String archivo) throws Exception {
		datos = new JSONObject(new String(Files.readAllBytes(Paths.get(archivo)), StandardCharsets.UTF_8));
		tienda = datos.getJSONObject("tienda");
		indexar("productos", "id", productos);
		indexar("categorias", "id", categorias);
		indexar("tallas", "id_talla", tallas);
		indexar("colores", "id_color", colores);
		indexar("promociones", "id_promocion", promociones);
		indexar("ciudades", "id_ciudad", ciudades);
		indexar("cupones", "id_cupon", cupones);
		indexar("estados", "clave", estados);
		imagenes.add(URI.create(tienda.getString("foto_usuario")).getPath());
		for (JSONObject p : productos.values()) {
			imagenes.add(URI.create(p.getString("imagen")).getPath());
			JSONArray g = p.getJSONArray("galeria");
			for (int i = 0; i < g.length(); i++)
				imagenes.add(URI.create(g.getString(i)).getPath());
		}
		JSONArray semilla = datos.optJSONArray("usuarios");
		for (int i = 0; semilla != null && i < semilla.length(); i++) {
			JSONObject u = semilla.getJSONObject(i);
			crearUsuario(u.getString("fullname"), u.getString("email"), u.getString("pwd"), u.optString("fecha"),
					u.optString("genero"), u.optString("id_pais"), "", tienda.getString("id_cliente"), "a");
		}
	}

	private void indexar(String lista, String clave, Map<String, JSONObject> mapa) throws JSONException {
		JSONArray a = datos.getJSONArray(lista);
		for (int i = 0; i < a.length(); i++)
			mapa.put(a.getJSONObject(i).getString(clave), a.getJSONObject(i));
	}

	/** Respuesta a la ruta "grupo/servicio" con los segmentos que siguen (a) y los campos del cuerpo (p, f); null si no existe. */
	synchronized JSONObject atender(String ruta, List<String> a, Map<String, String> p, Map<String, byte[]> f) throws JSONException {
		switch (ruta) {
		case "usuarios/crear_token_Usuario":
			return con("respuesta", arg(a, 0).isEmpty() ? "no" : tokens.computeIfAbsent(arg(a, 0), t -> nuevoId("token")));
		case "categorias/listarCategoriaspadreporcliente":
			return lista(categoriasDe("0"));
		case "categorias/listarCategoriasporcliente":
			return lista(categoriasDe(arg(a, 1)));
		case "clientes/listarProductoporcliente":
			return lista(productosJson(catalogo(null), arg(a, 1), arg(a, 2)));
		case "clientes/listarProductoporcategoria":
			return lista(productosJson(catalogo(arg(a, 0)), arg(a, 2), arg(a, 1)));
		case "clientes/buscar_producto":
			return conDatos(productosJson(buscar(v(p, "criterio")), v(p, "id_usuario"), v(p, "inicio")));
		case "clientes/lista_deseos":
			return conDatos(productosJson(deseos(arg(a, 0)), arg(a, 0), arg(a, 2)));
		case "clientes/likes_x_Producto":
			return con("respuesta", megusta(arg(a, 0), arg(a, 1)));
		case "clientes/VerProducto":
			return lista(tallasDe(arg(a, 0)));
		case "clientes/galeriax_producto":
			return lista(galeria(arg(a, 0)));
		case "clientes/Can_comentarios":
			return con("respuesta", "" + comentariosDe(arg(a, 0)).size());
		case "clientes/Ver_comentarios_por_Producto":
			return lista(comentariosJson(arg(a, 0), arg(a, 1)));
		case "subida/comentario_Producto":
			return con("respuesta", comentar(v(p, "id_producto"), v(p, "id_usuario"), v(p, "comentario")));
		case "usuarios/Vermensajes":
			return usuarios.containsKey(arg(a, 0)) ? lista(mensajesDe(arg(a, 0), arg(a, 2))) : null;
		case "usuarios/borrar_mensajes_x_usuario":
			return con("respuesta", mensajes.removeIf(m -> m.optString("id").equals(arg(a, 0))) ? "1" : "0");
		case "usuarios/crear_usuario_tienda":
			return crearCuenta(p);
		case "usuarios/iniciar_sesion":
			return conDatos(sesion(v(p, "email"), v(p, "pwd"), v(p, "token")));
		case "usuarios/login":
			return lista(sesion(v(p, "email"), md5(v(p, "pwd")), v(p, "token")));
		case "usuarios/editarUsuario":
			return con("respuesta", cambiarClave(v(p, "email"), v(p, "pwd"), v(p, "id_usuario")));
		case "usuarios/recuperar_contrasena":
			return codigo(recuperar(v(p, "email")));
		case "subida/imageUsuario":
			return con("respuesta", subirFoto(v(p, "id_usuario"), f.get("meme")));
		case "clientes/ciudadesx_cliente":
			return lista(ciudadesJson());
		case "usuarios/ver_direcciones_x_Usuario":
			return lista(direccionesDe(arg(a, 0)));
		case "usuarios/crear_direcciones_x_Usuario":
			return con("respuesta", crearDireccion(arg(a, 0), arg(a, 1), arg(a, 2)));
		case "usuarios/actualizar_direccion":
		case "usuarios/eliminar_direccion":
			return codigo(cambiarDireccion(ruta.endsWith("eliminar_direccion"), v(p, "id_direccion"), v(p, "uid"), v(p, "direccion")));
		case "clientes/telefonoTienda":
			return lista(new JSONArray().put(con("telefono", tienda.getString("telefono"))));
		case "tiendas/datos_tienda":
			return codigo("100").put("data", new JSONArray().put(new JSONObject()
					.put("datos_pago", datos.getJSONArray("datos_pago"))
					.put("datos_logistica", datos.getJSONArray("datos_logistica"))
					.put("datos_domicilio", datos.getJSONArray("datos_domicilio"))
					.put("url_pagos", con("url", tienda.getString("url_pagos")))));
		case "pedido/validar_cupon":
			return validarCupon(v(p, "cupon"), v(p, "uid"));
		case "pedido/crear_transaccion":
			return crearPedido(p);
		case "pedido/cancelar_transaccion":
			return codigo(cancelar(v(p, "id_transaccion"), v(p, "id_usuario")));
		case "tiendas/listar_transacciones_usuario":
			return conDatos(pedidosDe(arg(a, 0), arg(a, 2), arg(a, 3)));
		case "tiendas/calificar_pedido":
			return codigo(calificar(v(p, "id_transaccion"), v(p, "id_usuario"), v(p, "calificacion"), v(p, "comentario")));
		default:
			return null;
		}
	}

	// ---- catálogo ----

	private JSONArray categoriasDe(String padre) throws JSONException {
		JSONArray l = new JSONArray();
		for (JSONObject c : categorias.values()) {
			if (!c.getString("padre").equals(padre))
				continue;
			int cantidad = 0;
			for (JSONObject o : padre.equals("0") ? categorias.values() : productos.values())
				if (o.getString(padre.equals("0") ? "padre" : "categoria").equals(c.getString("id")))
					cantidad++;
			l.put(new JSONObject().put("id", c.getString("id")).put("cliente", tienda.getString("id_cliente"))
					.put("categoria", c.getString("categoria")).put("cantidad", "" + cantidad).put("estado", "1"));
		}
		return l;
	}

	/** Productos de la categoría (o de sus subcategorías), o todos con null; los más nuevos primero. */
	private List<JSONObject> catalogo(String categoria) throws JSONException {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject p : productos.values()) {
			JSONObject c = categorias.get(p.getString("categoria"));
			if (categoria == null || p.getString("categoria").equals(categoria) || (c != null && c.getString("padre").equals(categoria)))
				l.add(p);
		}
		l.sort(Comparator.comparing((JSONObject p) -> p.optString("fecha_creacion")).reversed());
		return l;
	}

	private List<JSONObject> buscar(String criterio) throws JSONException {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject p : catalogo(null))
			if (!criterio.isEmpty() && normalizar(p.getString("nombre") + " " + p.getString("descripcion")).contains(normalizar(criterio)))
				l.add(p);
		return l;
	}

	private List<JSONObject> deseos(String uid) {
		List<JSONObject> l = new ArrayList<>();
		for (String id : likes.getOrDefault(uid, new LinkedHashSet<>()))
			l.add(productos.get(id));
		Collections.reverse(l);
		return l;
	}

	private JSONArray productosJson(List<JSONObject> l, String uid, String inicio) throws JSONException {
		JSONArray r = new JSONArray();
		for (JSONObject p : pagina(l, inicio))
			r.put(productoJson(p, uid));
		return r;
	}

	private JSONObject productoJson(JSONObject p, String uid) throws JSONException {
		String id = p.getString("id");
		JSONObject t = p.getJSONObject("tallas"), promo = promocion(p);
		Set<String> tonos = new HashSet<>();
		for (Iterator<String> k = t.keys(); k.hasNext(); ) {
			JSONArray c = t.getJSONArray(k.next());
			for (int i = 0; i < c.length(); i++)
				tonos.add(c.getString(i));
		}
		int cuantos = 0;
		for (Set<String> s : likes.values())
			if (s.contains(id))
				cuantos++;
		return new JSONObject().put("categoria", p.getString("categoria")).put("cliente", tienda.getString("id_cliente"))
				.put("colores", "" + tonos.size()).put("descripcion", p.getString("descripcion"))
				.put("disponible", disponible(p) ? "1" : "0").put("estado", "1").put("fecha_creacion", p.getString("fecha_creacion"))
				.put("id", id).put("imagen", p.getString("imagen")).put("nombre", p.getString("nombre"))
				.put("precio", p.getString("precio")).put("tallas", "" + t.length())
				.put("descripcion_promo", promo == null ? "" : promo.getString("descripcion"))
				.put("id_promocion", promo == null ? "0" : promo.getString("id_promocion"))
				.put("valor_promo", promo == null ? "0" : promo.getString("valor"))
				.put("id_producto_promo", promo == null ? "0" : id)
				.put("fecha_promo", promo == null ? "" : promo.getString("fecha"))
				.put("estado_promo", promo == null ? "0" : "1")
				.put("likes", "" + cuantos).put("megusta", likes.getOrDefault(uid, new LinkedHashSet<>()).contains(id) ? "1" : "0")
				.put("galeria", "" + p.getJSONArray("galeria").length()).put("video", p.optString("video", "-"));
	}

	private static boolean disponible(JSONObject p) throws JSONException {
		return p.getString("disponible").equals("1") && p.getInt("existencias") > 0;
	}

	private JSONObject promocion(JSONObject p) throws JSONException {
		JSONObject pr = promociones.get(p.getString("id_promocion"));
		return pr != null && pr.getString("estado").equals("1") ? pr : null;
	}

	/** Precio por unidad con la promoción, en enteros como lo calcula la app. */
	private int precioFinal(JSONObject p) throws JSONException {
		int precio = entero(p.getString("precio"));
		JSONObject pr = promocion(p);
		return pr == null ? precio : precio - entero(pr.getString("valor")) * precio / 100;
	}

	private JSONArray tallasDe(String id) throws JSONException {
		JSONArray l = new JSONArray();
		JSONObject p = productos.get(id);
		if (p == null)
			return l;
		JSONObject t = p.getJSONObject("tallas");
		for (Iterator<String> k = t.keys(); k.hasNext(); ) {
			String idTalla = k.next();
			JSONArray tonos = t.getJSONArray(idTalla), c = new JSONArray();
			for (int i = 0; i < tonos.length(); i++) {
				JSONObject color = colores.get(tonos.getString(i));
				c.put(new JSONObject().put("color", color.getString("color")).put("rgb", color.getString("rgb")).put("id_color", color.getString("id_color")));
			}
			l.put(new JSONObject().put("id_producto_talla", "" + (entero(id) * 100 + entero(idTalla))).put("id_producto", id)
					.put("id_talla", idTalla).put("talla", tallas.get(idTalla).getString("talla")).put("colores", c));
		}
		return l;
	}

	private JSONArray galeria(String id) throws JSONException {
		JSONArray l = new JSONArray();
		JSONArray g = productos.containsKey(id) ? productos.get(id).getJSONArray("galeria") : new JSONArray();
		for (int i = 0; i < g.length(); i++)
			l.put(new JSONObject().put("id", "" + (entero(id) * 100 + i + 1)).put("id_producto", id).put("foto", g.getString(i)));
		return l;
	}

	private String megusta(String id, String uid) {
		if (!productos.containsKey(id) || !usuarios.containsKey(uid))
			return "0";
		LinkedHashSet<String> s = likes.computeIfAbsent(uid, k -> new LinkedHashSet<>());
		return s.remove(id) ? "2" : s.add(id) ? "1" : "0";
	}

	// ---- comentarios y mensajes ----

	private List<JSONObject> comentariosDe(String id) {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject c : comentarios)
			if (c.optString("id_producto").equals(id))
				l.add(0, c);
		return l;
	}

	private JSONArray comentariosJson(String id, String inicio) throws JSONException {
		JSONArray l = new JSONArray();
		for (JSONObject c : pagina(comentariosDe(id), inicio)) {
			JSONObject u = usuarios.get(c.getString("id_usuario"));
			l.put(new JSONObject().put("comentario", c.getString("comentario")).put("fecha", c.getString("fecha"))
					.put("fullname", u.getString("fullname")).put("foto", foto(u.getString("uid"))));
		}
		return l;
	}

	private String comentar(String id, String uid, String texto) throws JSONException {
		if (!productos.containsKey(id) || !usuarios.containsKey(uid) || texto.isEmpty())
			return "0";
		comentarios.add(new JSONObject().put("id", nuevoId("comentario")).put("id_producto", id).put("id_usuario", uid)
				.put("comentario", texto).put("fecha", ahora()));
		return "1";
	}

	private void mensaje(String uid, String texto) throws JSONException {
		mensajes.add(new JSONObject().put("id", nuevoId("mensaje")).put("id_cliente", tienda.getString("id_cliente"))
				.put("id_usuario", uid).put("mensaje", texto).put("fecha", ahora()).put("estado", "1").put("enviado", "1"));
	}

	private JSONArray mensajesDe(String uid, String inicio) {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject m : mensajes)
			if (m.optString("id_usuario").equals(uid))
				l.add(0, m);
		return new JSONArray(pagina(l, inicio));
	}

	// ---- usuarios ----

	private JSONObject crearUsuario(String nombre, String email, String md5, String fecha, String genero, String pais,
			String token, String cliente, String plataforma) throws JSONException {
		String uid = nuevoId("usuario");
		JSONObject u = new JSONObject().put("uid", uid).put("fullname", nombre).put("email", email.toLowerCase())
				.put("pwd", md5.toLowerCase()).put("fecha", fecha).put("genero", genero).put("id_pais", pais).put("token", token)
				.put("id_cliente", cliente.isEmpty() ? tienda.getString("id_cliente") : cliente).put("plataforma", plataforma)
				.put("accesos", 0);
		usuarios.put(uid, u);
		JSONArray bienvenida = datos.getJSONObject("mensajes").getJSONArray("bienvenida");
		for (int i = 0; i < bienvenida.length(); i++)
			mensaje(uid, bienvenida.getString(i).replace("{nombre}", nombre));
		return u;
	}

	private JSONObject porEmail(String email) throws JSONException {
		for (JSONObject u : usuarios.values())
			if (u.getString("email").equalsIgnoreCase(email.trim()))
				return u;
		return null;
	}

	private JSONObject crearCuenta(Map<String, String> p) throws JSONException {
		if (v(p, "fullname").isEmpty() || v(p, "email").isEmpty() || v(p, "pwd").isEmpty())
			return codigo("102");
		if (porEmail(v(p, "email")) != null)
			return codigo("103");
		JSONObject u = crearUsuario(v(p, "fullname"), v(p, "email"), v(p, "pwd"), v(p, "fecha"), v(p, "genero"),
				v(p, "id_pais"), v(p, "token"), v(p, "id_cliente"), v(p, "plataforma"));
		return codigo("100").put("data", con("uid", u.getString("uid")));
	}

	/** El usuario como lo guarda la app (LoginVO) en una lista de uno, o vacía si el correo o la clave MD5 no coinciden. */
	private JSONArray sesion(String email, String md5, String token) throws JSONException {
		JSONObject u = porEmail(email);
		if (u == null || md5.isEmpty() || !u.getString("pwd").equalsIgnoreCase(md5))
			return new JSONArray();
		u.put("accesos", u.getInt("accesos") + 1);
		if (!token.isEmpty() && !token.equals("nada") && !token.equals("null"))
			u.put("token", token);
		String uid = u.getString("uid");
		JSONObject dir = null;
		for (JSONObject d : direcciones.values())
			if (d.getString("id_usuario").equals(uid))
				dir = d;
		JSONObject ciudad = dir == null ? null : ciudades.get(dir.getString("id_ciudad"));
		return new JSONArray().put(new JSONObject().put("id_cliente", u.getString("id_cliente")).put("fullname", u.getString("fullname"))
				.put("pwd", u.getString("pwd")).put("email", u.getString("email")).put("estado", "1").put("usuario", u.getString("email"))
				.put("fecha", u.getString("fecha")).put("sexo", u.getString("genero"))
				.put("direccion", dir == null ? "" : dir.getString("direccion")).put("ciudad", ciudad == null ? "" : ciudad.getString("ciudad"))
				.put("pais", u.getString("id_pais")).put("accesos", "" + u.getInt("accesos")).put("id_pais", u.getString("id_pais"))
				.put("id_ciudad", dir == null ? "0" : dir.getString("id_ciudad")).put("foto", foto(uid)).put("uid", uid)
				.put("plataforma", u.getString("plataforma")).put("cedula", "").put("token", u.getString("token")));
	}

	/** La app manda la clave nueva sin cifrar en el cuerpo; se guarda su MD5. */
	private String cambiarClave(String email, String clave, String uid) throws JSONException {
		JSONObject u = usuarios.get(uid);
		if (u == null || !u.getString("email").equalsIgnoreCase(email) || clave.isEmpty())
			return "0";
		u.put("pwd", md5(clave));
		return "1";
	}

	/** Pone una clave nueva al azar y escribe en el registro el correo que enviaría (no envía correo). */
	private String recuperar(String email) throws JSONException {
		JSONObject u = porEmail(email);
		if (u == null)
			return "102";
		String letras = "abcdefghjkmnpqrstuvwxyz23456789", clave = "";
		SecureRandom azar = new SecureRandom();
		for (int i = 0; i < 8; i++)
			clave += letras.charAt(azar.nextInt(letras.length()));
		u.put("pwd", md5(clave));
		System.out.println("[tienda] Correo para " + u.getString("email") + " (no se envía):\n"
				+ datos.getJSONObject("mensajes").getString("recuperacion").replace("{nombre}", u.getString("fullname")).replace("{clave}", clave));
		return "100";
	}

	private String subirFoto(String uid, byte[] foto) {
		if (!usuarios.containsKey(uid) || foto == null || foto.length == 0)
			return "0";
		fotos.put(uid, foto);
		return "1";
	}

	synchronized byte[] fotoSubida(String uid) {
		return fotos.get(uid);
	}

	private String foto(String uid) throws JSONException {
		return fotos.containsKey(uid) ? tienda.getString("url_base") + "imgs_usuarios/" + uid + ".jpg" : tienda.getString("foto_usuario");
	}

	boolean nombraImagen(String ruta) {
		return imagenes.contains(ruta);
	}

	// ---- ciudades y direcciones ----

	private JSONArray ciudadesJson() throws JSONException {
		JSONArray l = new JSONArray();
		for (JSONObject c : ciudades.values())
			l.put(new JSONObject().put("id_ciudad", c.getString("id_ciudad")).put("ciudad", c.getString("ciudad"))
					.put("id_cliente", tienda.getString("id_cliente")).put("estado", "1"));
		return l;
	}

	private JSONArray direccionesDe(String uid) throws JSONException {
		JSONArray l = new JSONArray();
		for (JSONObject d : direcciones.values())
			if (d.getString("id_usuario").equals(uid))
				l.put(d);
		return l;
	}

	private String crearDireccion(String uid, String texto, String ciudad) throws JSONException {
		if (!usuarios.containsKey(uid) || texto.trim().isEmpty() || !ciudades.containsKey(ciudad))
			return "0";
		String id = nuevoId("direccion");
		direcciones.put(id, new JSONObject().put("id", id).put("id_usuario", uid).put("direccion", texto.trim()).put("id_ciudad", ciudad));
		return id;
	}

	private String cambiarDireccion(boolean eliminar, String id, String uid, String texto) throws JSONException {
		JSONObject d = direcciones.get(id);
		if (d == null || !d.getString("id_usuario").equals(uid) || (!eliminar && texto.isEmpty()))
			return "102";
		if (eliminar)
			direcciones.remove(id);
		else
			d.put("direccion", texto);
		return "100";
	}

	// ---- cupones y pedidos ----

	private int usos(JSONObject cupon, String uid) throws JSONException {
		int n = 0;
		for (JSONObject o : pedidos.values())
			if (o.getString("id_usuario").equals(uid) && o.getString("id_cupon").equals(cupon.getString("id_cupon"))
					&& !o.getString("estado").equals("cancelado"))
				n++;
		return n;
	}

	private boolean agotado(JSONObject cupon, String uid) throws JSONException {
		return usos(cupon, uid) >= entero(cupon.getString("usos_maximo_persona"));
	}

	private JSONObject validarCupon(String codigo, String uid) throws JSONException {
		for (JSONObject c : cupones.values())
			if (c.getString("cupon").equalsIgnoreCase(codigo) && c.getString("estado").equals("1"))
				return agotado(c, uid) ? codigo("103") : codigo("100").put("data", new JSONArray().put(c));
		return codigo("102");
	}

	/**
	 * Códigos (los mensajes confirmar_pedido_1xx de la app): 108 la tienda no recibe pedidos (tienda.abierta),
	 * 104 dirección que no es del usuario, 102 producto, talla o color que no existe o no está disponible,
	 * 103 menos existencias que las pedidas, 106 cupón no válido o sin usos, 107 pedido bajo el mínimo, 101
	 * (error general) usuario desconocido, pedido vacío o forma de pago o tiempo de entrega que la tienda no
	 * ofrece; 100 pedido aprobado (pago contra entrega) y 105 pedido pendiente de pago en línea, con id_transaccion.
	 */
	private JSONObject crearPedido(Map<String, String> p) throws JSONException {
		if (!tienda.optBoolean("abierta", true))
			return codigo("108");
		String uid = v(p, "id_usuario");
		JSONArray items;
		try {
			items = new JSONArray(v(p, "productos"));
		} catch (JSONException e) {
			items = new JSONArray();
		}
		if (!usuarios.containsKey(uid) || items.length() == 0)
			return codigo("101");
		JSONObject dir = direcciones.get(v(p, "id_direccion"));
		if (dir == null || !dir.getString("id_usuario").equals(uid))
			return codigo("104");
		Map<String, Integer> pedidas = new HashMap<>();
		JSONArray lineas = new JSONArray();
		int subtotal = 0;
		for (int i = 0; i < items.length(); i++) {
			JSONObject it = items.getJSONObject(i), prod = productos.get(it.optString("id"));
			int cantidad = it.optInt("cantidad");
			if (prod == null || !disponible(prod) || cantidad < 1)
				return codigo("102");
			String idTalla = it.optString("id_talla", "0"), idColor = it.optString("id_color", "0");
			JSONArray tonos = prod.getJSONObject("tallas").optJSONArray(idTalla);
			boolean variantes = prod.getJSONObject("tallas").length() > 0;
			if (variantes && (tonos == null || !contiene(tonos, idColor)))
				return codigo("102");
			if (pedidas.merge(prod.getString("id"), cantidad, Integer::sum) > prod.getInt("existencias"))
				return codigo("103");
			JSONObject pj = productoJson(prod, uid);
			int precio = precioFinal(prod);
			subtotal += precio * cantidad;
			lineas.put(new JSONObject().put("id_producto", prod.getString("id")).put("precio", "" + precio).put("cantidad", "" + cantidad)
					.put("nombre", prod.getString("nombre")).put("imagen", prod.getString("imagen"))
					.put("tallas", pj.getString("tallas")).put("colores", pj.getString("colores"))
					.put("id_color", variantes ? idColor : "0").put("id_talla", variantes ? idTalla : "0")
					.put("talla", variantes ? tallas.get(idTalla).getString("talla") : "-")
					.put("rgb", variantes ? colores.get(idColor).getString("rgb") : "0"));
		}
		JSONObject pago = elemento("datos_pago", "id_tipo_pago", v(p, "id_tipo_pago"), "id_modo_pago", v(p, "id_modo_pago"));
		JSONArray logistica = datos.getJSONArray("datos_logistica"), domicilio = datos.getJSONArray("datos_domicilio");
		JSONObject envio = elemento("datos_logistica", "id_logistica", v(p, "id_logistica"), "id_tiempo_logistica", v(p, "id_tiempo_logistica"));
		if (pago == null || (envio == null && logistica.length() > 0))
			return codigo("101");
		String idCupon = v(p, "id_cupon");
		JSONObject cupon = cupones.get(idCupon);
		if (!idCupon.isEmpty() && !idCupon.equals("0") && (cupon == null || !cupon.getString("estado").equals("1") || agotado(cupon, uid)))
			return codigo("106");
		if (subtotal < tienda.optInt("pedido_minimo"))
			return codigo("107");
		// Con una sola logística de id 1 (o ninguna) la app cobra el valor de datos_domicilio; si no, el de la opción elegida.
		int valorEnvio = envio == null || (logistica.length() == 1 && envio.getString("id_logistica").equals("1"))
				? (domicilio.length() == 0 ? 0 : entero(domicilio.getJSONObject(0).getString("valor_domicilio_incluido")))
				: entero(envio.getString("valor"));
		int descuento = cupon == null ? 0 : cupon.getString("id_tipo_cupon").equals("1")
				? entero(cupon.getString("valor")) * subtotal / 100 : entero(cupon.getString("valor"));
		boolean enLinea = pago.getString("id_tipo_pago").equals("2");
		String id = nuevoId("pedido");
		for (int i = 0; i < lineas.length(); i++)
			lineas.getJSONObject(i).put("id_transaccion", id);
		for (Map.Entry<String, Integer> e : pedidas.entrySet())
			existencias(e.getKey(), -e.getValue());
		JSONObject ciudad = ciudades.get(dir.getString("id_ciudad"));
		int total = Math.max(0, subtotal + valorEnvio - descuento);
		pedidos.put(id, new JSONObject().put("id_transaccion", id).put("id_usuario", uid).put("id_tienda", v(p, "id_tienda"))
				.put("fecha_compra", v(p, "fecha_compra").isEmpty() ? ahora() : v(p, "fecha_compra")).put("fecha_entrega", "")
				.put("estado", enLinea ? "pendiente" : "aprobado").put("telefono", v(p, "telefono")).put("comentarios", v(p, "comentarios"))
				.put("calificacion", "0").put("comentario_calificacion", "").put("direccion", dir.getString("direccion"))
				.put("ciudad", ciudad == null ? "" : ciudad.getString("ciudad"))
				.put("modo_pago", pago.getString("modo_pago")).put("tipo_pago", pago.getString("tipo_pago"))
				.put("servicio_entrega", envio == null ? "" : envio.getString("servicio")).put("tiempo_entrega", envio == null ? "" : envio.getString("tiempo"))
				.put("valor_domicilio_incluido", "" + valorEnvio).put("cupon", cupon == null ? "" : cupon.getString("cupon"))
				.put("id_cupon", cupon == null ? "0" : idCupon).put("id_tipo_cupon", cupon == null ? "0" : cupon.getString("id_tipo_cupon"))
				.put("valor", cupon == null ? "0" : cupon.getString("valor")).put("total", total).put("productos", lineas));
		mensaje(uid, datos.getJSONObject("mensajes").getString("pedido").replace("{id}", id).replace("{total}", pesos(total)));
		return codigo(enLinea ? "105" : "100").put("id_transaccion", id);
	}

	private static boolean contiene(JSONArray a, String valor) {
		for (int i = 0; i < a.length(); i++)
			if (a.optString(i).equals(valor))
				return true;
		return false;
	}

	private JSONObject elemento(String lista, String k1, String v1, String k2, String v2) throws JSONException {
		JSONArray a = datos.getJSONArray(lista);
		for (int i = 0; i < a.length(); i++)
			if (a.getJSONObject(i).getString(k1).equals(v1) && a.getJSONObject(i).getString(k2).equals(v2))
				return a.getJSONObject(i);
		return null;
	}

	private JSONObject pedidoJson(JSONObject o, String idioma) throws JSONException {
		JSONObject e = estados.get(o.getString("estado")), u = usuarios.get(o.getString("id_usuario"));
		String[] rgb = e.getString("rgb").split(",");
		return new JSONObject(o.toString()).put("estado", e.getString("id")).put("estado_transaccion", e.optString(idioma, e.getString("ES")))
				.put("R", rgb[0].trim()).put("G", rgb[1].trim()).put("B", rgb[2].trim())
				.put("fullname", u.getString("fullname")).put("email", u.getString("email")).put("pais", u.getString("id_pais"));
	}

	private JSONArray pedidosDe(String uid, String idioma, String inicio) throws JSONException {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject o : pedidos.values())
			if (o.getString("id_usuario").equals(uid))
				l.add(0, o);
		JSONArray r = new JSONArray();
		for (JSONObject o : pagina(l, inicio))
			r.put(pedidoJson(o, idioma));
		return r;
	}

	private void existencias(String id, int cambio) throws JSONException {
		productos.get(id).put("existencias", productos.get(id).getInt("existencias") + cambio);
	}

	/** Cancela un pedido pendiente de pago en línea y devuelve sus unidades a las existencias. */
	private String cancelar(String id, String uid) throws JSONException {
		JSONObject o = pedidos.get(id);
		if (o == null || !o.getString("id_usuario").equals(uid) || !o.getString("estado").equals("pendiente"))
			return "102";
		o.put("estado", "cancelado");
		JSONArray lineas = o.getJSONArray("productos");
		for (int i = 0; i < lineas.length(); i++)
			existencias(lineas.getJSONObject(i).getString("id_producto"), entero(lineas.getJSONObject(i).getString("cantidad")));
		return "100";
	}

	private String calificar(String id, String uid, String calificacion, String comentario) throws JSONException {
		JSONObject o = pedidos.get(id);
		int estrellas = entero(calificacion);
		if (o == null || !o.getString("id_usuario").equals(uid) || estrellas < 1 || estrellas > 3)
			return "102";
		if (!o.getString("calificacion").equals("0"))
			return "103";
		o.put("calificacion", "" + estrellas).put("comentario_calificacion", comentario);
		return "100";
	}

	/** El pedido del usuario para la página de pago (con "pendiente" si aún se puede pagar); con pagar, lo aprueba. */
	synchronized JSONObject pedidoParaPago(String id, String uid, boolean pagar) throws JSONException {
		JSONObject o = pedidos.get(id);
		if (o == null || !o.getString("id_usuario").equals(uid))
			return null;
		boolean pendiente = o.getString("estado").equals("pendiente");
		if (pagar && pendiente)
			o.put("estado", "aprobado");
		return pedidoJson(o, "ES").put("pendiente", pendiente && !pagar);
	}

	// ---- utilidades ----

	private String nuevoId(String tipo) {
		return "" + contadores.merge(tipo, 1, Integer::sum);
	}

	private static <T> List<T> pagina(List<T> l, String inicio) {
		int desde = Math.min(Math.max(0, entero(inicio)), l.size());
		return l.subList(desde, Math.min(desde + POR_PAGINA, l.size()));
	}

	private static JSONObject con(String clave, Object valor) throws JSONException {
		return new JSONObject().put(clave, valor);
	}

	private static JSONObject lista(JSONArray l) throws JSONException {
		return con("result_object", l);
	}

	private static JSONObject codigo(String c) throws JSONException {
		return con("code", c);
	}

	private static JSONObject conDatos(JSONArray l) throws JSONException {
		return codigo(l.length() > 0 ? "100" : "102").put("data", l);
	}

	private static String arg(List<String> a, int i) {
		return i < a.size() ? a.get(i).trim() : "";
	}

	private static String v(Map<String, String> p, String k) {
		return p.getOrDefault(k, "").trim();
	}

	static int entero(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	static String pesos(int n) {
		return String.format(new Locale("es", "CO"), "%,d", n);
	}

	private static String ahora() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static String normalizar(String s) {
		return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase();
	}

	static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
				sb.append(String.format("%02x", b));
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
