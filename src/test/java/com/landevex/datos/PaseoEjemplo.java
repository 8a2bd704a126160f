/*
 * Runs one session end to end on the simulated phone and prints it instead of asserting: the
 * screen state before and after Start, each attached file, and the mail's subject, text and
 * attachment list. The name and a file of readings come from the system properties nombre and
 * lecturas, and either may be left out.
 */
package com.landevex.datos;

import android.content.Intent;
import android.hardware.Sensor;
import android.net.Uri;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start, left out of the plain test run: one walk on the Robolectric phone.
 * mvn test -Dtest=PaseoEjemplo -Dnombre=Ana -Dlecturas=src/test/resources/lecturas.txt
 */
@RunWith(RobolectricTestRunner.class)
public class PaseoEjemplo
{
	@Test
	public void paseo() throws IOException
	{
		Telefono.preparar(true);
		PantallaLANDEVEX pantalla = Telefono.abrir().get();
		mostrar(pantalla);
		String nombre = System.getProperty("nombre");
		if (nombre != null)
			Telefono.nombre(pantalla).setText(nombre);
		Telefono.boton(pantalla, R.id.buttonStart).performClick();
		mostrar(pantalla);
		String lecturas = System.getProperty("lecturas");
		if (lecturas != null)
			for (String linea : Files.readAllLines(Paths.get(lecturas)))
			{
				// A line such as "ACEL 9.87 -9.87 0.05" gives a type and three values; lines with
				// any other field count, blank ones included, are skipped.
				String[] campos = linea.trim().split("\\s+");
				if (campos.length != 4)
					continue;
				int tipo;
				// An unknown type stops the run with an exception instead of being skipped.
				if (campos[0].equals("ACEL"))
					tipo = Sensor.TYPE_ACCELEROMETER;
				else if (campos[0].equals("ORIE"))
					tipo = Sensor.TYPE_ORIENTATION;
				else
					throw new IllegalArgumentException("ACEL u ORIE: " + linea);
				Telefono.lectura(tipo, Float.parseFloat(campos[1]), Float.parseFloat(campos[2]), Float.parseFloat(campos[3]));
			}
		Telefono.boton(pantalla, R.id.buttonFinish).performClick();
		Intent correo = Telefono.correoOfrecido(pantalla);
		List<Uri> adjuntos = correo.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		// No attachments are offered when the files could not be created, so then only the mail is
		// printed.
		if (adjuntos != null)
			for (Uri adjunto : adjuntos)
				System.out.println("== " + adjunto.getPath() + "\n" + new String(Files.readAllBytes(Paths.get(adjunto.getPath()))));
		System.out.println("== Correo\nAsunto: " + correo.getStringExtra(Intent.EXTRA_SUBJECT)
				+ "\nTexto:\n" + correo.getStringExtra(Intent.EXTRA_TEXT) + "Adjuntos: " + adjuntos);
	}

	private static void mostrar(PantallaLANDEVEX pantalla)
	{
		System.out.println("== Pantalla: nombre \"" + Telefono.nombre(pantalla).getText() + "\" (activo "
				+ Telefono.nombre(pantalla).isEnabled() + "), Iniciar activo " + Telefono.boton(pantalla, R.id.buttonStart).isEnabled()
				+ ", Terminar activo " + Telefono.boton(pantalla, R.id.buttonFinish).isEnabled());
	}
}
