/*
 * Drives PantallaLANDEVEX through Robolectric with the Telefono helpers and checks the name field
 * and buttons, the saved name, the two tab-separated files Start creates, the row each sensor
 * reading adds, and the mail chooser that Terminar or leaving the screen opens. Each test calls
 * Telefono.preparar, directly or through iniciar, which empties the storage folder first, so
 * fichero can expect exactly one file per prefix. assertCerradosYOfrecidos also reaches the files
 * through MySingleton to prove they were closed.
 */
package com.landevex.datos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.TextView;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PantallaLANDEVEXTest
{
	/**
	 * Folder the screen is expected to use for a session by Ana: the name follows "Caminar_" under
	 * the package's data folder in the simulated storage.
	 */
	private static final File CARPETA = new File(Telefono.ALMACEN, "Android/data/com.landevex.datos/Caminar_Ana");
	private static final String CABECERA_ACEL = "coorAcel_0\tcoorAcel_1\tcoorAcel_2\ttiempo";
	private static final String CABECERA_ORIE = "coorMagn_0\tcoorMagn_1\tcoorMagn_2\ttiempo";

	@Test
	public void abreLaPantallaConElUltimoNombre()
	{
		PantallaLANDEVEX pantalla = Telefono.abrir().get();
		assertTrue(((TextView) pantalla.findViewById(R.id.TextViewIntroduccion)).getText().toString().startsWith("Escriba su nombre"));
		// No name has been saved in this test yet, so the field keeps its default text.
		assertEquals("Nombre", Telefono.nombre(pantalla).getText().toString());
		assertTrue(Telefono.boton(pantalla, R.id.buttonStart).isEnabled());
		assertFalse(Telefono.boton(pantalla, R.id.buttonFinish).isEnabled());
		assertEquals("Iniciar", Telefono.boton(pantalla, R.id.buttonStart).getText().toString());
		assertEquals("Terminar", Telefono.boton(pantalla, R.id.buttonFinish).getText().toString());

		// Saving a name under the key the screen reads and then opening a new screen checks that
		// the field is filled from preferences rather than left at the default.
		RuntimeEnvironment.getApplication().getSharedPreferences("landevex.prefs", Context.MODE_PRIVATE)
				.edit().putString("NOMBRE_LANDEVEX", "Ana").commit();
		assertEquals("Ana", Telefono.nombre(Telefono.abrir().get()).getText().toString());
	}

	@Test
	public void iniciarGuardaElNombreCreaLosFicherosYEscucha() throws IOException
	{
		PantallaLANDEVEX pantalla = iniciar(true).get();
		assertEquals("Ana", pantalla.getSharedPreferences("landevex.prefs", Context.MODE_PRIVATE).getString("NOMBRE_LANDEVEX", null));
		assertEquals(List.of(CABECERA_ACEL), lineas("ACEL_"));
		assertEquals(List.of(CABECERA_ORIE), lineas("ORIE_"));
		// substring(4) drops the four letters before the underscore, so both names must end with
		// the same suffix, that is, the two files of one session are named alike.
		assertEquals(fichero("ACEL_").getName().substring(4), fichero("ORIE_").getName().substring(4));
		for (int tipo : new int[] {Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_ORIENTATION})
			assertTrue(sensores().hasListener(escuchador(pantalla), Telefono.sensores().getDefaultSensor(tipo)));
		assertSonando(pantalla, "mPStart", R.raw.tick);
		assertFalse(Telefono.boton(pantalla, R.id.buttonStart).isEnabled());
		assertFalse(Telefono.nombre(pantalla).isEnabled());
		assertTrue(Telefono.boton(pantalla, R.id.buttonFinish).isEnabled());
	}

	@Test
	public void cadaLecturaEsUnaFilaTruncadaEnSuFichero() throws IOException
	{
		iniciar(true);
		Telefono.lectura(Sensor.TYPE_ACCELEROMETER, 9.87f, -9.87f, 0.05f);
		Telefono.lectura(Sensor.TYPE_ORIENTATION, 123.45f, -0.19f, 7f);
		List<String> acel = lineas("ACEL_");
		List<String> orie = lineas("ORIE_");
		assertEquals(2, acel.size());
		// The test expects each value truncated toward zero to one decimal: 9.87 gives 9.8, -9.87
		// gives -9.8 and not -9.9, and 0.05 gives 0.0. The extra digits are float 9.8 printed with
		// ten decimals, and the last column is a whole-number time.
		assertTrue(acel.get(1), acel.get(1).matches("9\\.8000001907\t-9\\.8000001907\t0\\.0000000000\t\\d+"));
		assertEquals(2, orie.size());
		assertTrue(orie.get(1), orie.get(1).matches("123\\.4000015259\t-0\\.1000000015\t7\\.0000000000\t\\d+"));
	}

	@Test
	public void terminarCierraOfreceElCorreoYCierraLaPantalla() throws IOException
	{
		PantallaLANDEVEX pantalla = iniciar(true).get();
		Telefono.boton(pantalla, R.id.buttonFinish).performClick();
		assertFalse(sensores().hasListener(escuchador(pantalla)));
		Intent correo = assertCerradosYOfrecidos(pantalla);
		assertEquals("Datos de Ana", correo.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(correo.getStringExtra(Intent.EXTRA_TEXT).startsWith("Información complementaria a los datos\n  Posición del móvil"));
		assertSonando(pantalla, "mPStop", R.raw.tock);
		assertTrue(pantalla.isFinishing());
	}

	@Test
	public void salirSinTerminarCierraYOfreceElCorreo() throws IOException
	{
		ActivityController<PantallaLANDEVEX> controlador = iniciar(true);
		// Leaving the screen without pressing Terminar must still close the files and offer the
		// mail.
		controlador.pause().stop().destroy();
		assertCerradosYOfrecidos(controlador.get());
	}

	@Test
	public void sinSensorDeOrientacionSoloEscuchaElAcelerometro() throws IOException
	{
		PantallaLANDEVEX pantalla = iniciar(false).get();
		// Only the screen's listener is registered; the orientation file still gets its header but
		// no rows.
		assertEquals(List.of(escuchador(pantalla)), sensores().getListeners());
		Telefono.lectura(Sensor.TYPE_ACCELEROMETER, 1f, 2f, 3f);
		assertEquals(2, lineas("ACEL_").size());
		assertEquals(List.of(CABECERA_ORIE), lineas("ORIE_"));
	}

	@Test
	public void sinAppDeCorreoTerminarCierraLaPantalla() throws IOException
	{
		PantallaLANDEVEX pantalla = iniciar(true).get();
		// With activity checking on, starting an intent that no installed app resolves throws; the
		// screen is expected to log that once under ActivityException and still finish.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		Telefono.boton(pantalla, R.id.buttonFinish).performClick();
		assertEquals(1, ShadowLog.getLogsForTag("ActivityException").size());
		assertTrue(pantalla.isFinishing());
	}

	@Test
	public void sinAlmacenTerminarDiceQueNoSeCrearonFicheros() throws IOException
	{
		Telefono.preparar(true);
		// The storage root is replaced by a plain file, so no folder can be made under it; the
		// reading and Terminar must still run, and the mail then carries no attachments.
		Files.deleteIfExists(Telefono.ALMACEN.toPath());
		Files.createFile(Telefono.ALMACEN.toPath());
		PantallaLANDEVEX pantalla = Telefono.abrir().get();
		Telefono.boton(pantalla, R.id.buttonStart).performClick();
		Telefono.lectura(Sensor.TYPE_ACCELEROMETER, 1f, 2f, 3f);
		Telefono.boton(pantalla, R.id.buttonFinish).performClick();
		Intent correo = Telefono.correoOfrecido(pantalla);
		assertEquals("NO se crearon ficheros", correo.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(null, correo.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
		assertTrue(pantalla.isFinishing());
	}

	/** Opens the screen on a prepared phone, types "Ana" and presses Start. */
	private static ActivityController<PantallaLANDEVEX> iniciar(boolean conOrientacion) throws IOException
	{
		Telefono.preparar(conOrientacion);
		ActivityController<PantallaLANDEVEX> controlador = Telefono.abrir();
		Telefono.nombre(controlador.get()).setText("Ana");
		Telefono.boton(controlador.get(), R.id.buttonStart).performClick();
		return controlador;
	}

	/** Both files attached as file:// URIs, and closed: a row added now no longer reaches them. */
	private static Intent assertCerradosYOfrecidos(PantallaLANDEVEX pantalla) throws IOException
	{
		Intent correo = Telefono.correoOfrecido(pantalla);
		assertEquals(Intent.ACTION_SEND_MULTIPLE, correo.getAction());
		assertEquals(List.of(Uri.parse("file://" + fichero("ACEL_")), Uri.parse("file://" + fichero("ORIE_"))),
				correo.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
		// A row added through the session object after closing must not reach the file, which
		// still holds only its header.
		MySingleton.getInstance().getDataFile().addDatoACEL(1f, 2f, 3f);
		assertEquals(List.of(CABECERA_ACEL), lineas("ACEL_"));
		return correo;
	}

	private static void assertSonando(PantallaLANDEVEX pantalla, String campo, int sonido)
	{
		// The players and the listener are read from private fields by name, so renaming mPStart,
		// mPStop or sensorEventListener in the screen breaks these helpers.
		ShadowMediaPlayer reproductor = shadowOf((MediaPlayer) ReflectionHelpers.getField(pantalla, campo));
		assertEquals(ShadowMediaPlayer.State.STARTED, reproductor.getState());
		assertEquals(Telefono.sonido(sonido), reproductor.getDataSource());
	}

	private static ShadowSensorManager sensores()
	{
		return shadowOf(Telefono.sensores());
	}

	private static SensorEventListener escuchador(PantallaLANDEVEX pantalla)
	{
		return ReflectionHelpers.getField(pantalla, "sensorEventListener");
	}

	private static File fichero(String prefijo)
	{
		// A second file with the same prefix, from another session, fails here.
		File[] ficheros = CARPETA.listFiles((carpeta, nombre) -> nombre.startsWith(prefijo));
		assertEquals(1, ficheros.length);
		return ficheros[0];
	}

	private static List<String> lineas(String prefijo) throws IOException
	{
		return Files.readAllLines(fichero(prefijo).toPath());
	}
}
