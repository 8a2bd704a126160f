package com.landevex.datos;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Environment;
import android.widget.Button;
import android.widget.EditText;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.util.DataSource;

/** The phone's part, played by Robolectric: sensors, the media player's sounds, external storage. */
final class Telefono
{
	/** External storage, kept under target/ so the files can be read after a run. */
	static final File ALMACEN = new File("target/almacen").getAbsoluteFile();

	/** A phone with an accelerometer, an orientation sensor if asked, both sounds and empty mounted storage. */
	static void preparar(boolean conOrientacion) throws IOException
	{
		if (ALMACEN.exists())
			try (Stream<Path> viejos = Files.walk(ALMACEN.toPath()))
			{
				viejos.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
			}
		ShadowEnvironment.setExternalStorageDirectory(ALMACEN.toPath());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(sensores()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		if (conOrientacion)
			shadowOf(sensores()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
		for (int sonido : new int[] {R.raw.tick, R.raw.tock})
			ShadowMediaPlayer.addMediaInfo(sonido(sonido), new ShadowMediaPlayer.MediaInfo(50, 0));
	}

	/** The data source MediaPlayer.create gives a raw resource of the app. */
	static DataSource sonido(int id)
	{
		return DataSource.toDataSource("android.resource://com.landevex.datos/" + id);
	}

	static SensorManager sensores()
	{
		return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
	}

	/** Opens the screen the way the launcher does. */
	static ActivityController<PantallaLANDEVEX> abrir()
	{
		Context app = RuntimeEnvironment.getApplication();
		Intent lanzador = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return Robolectric.buildActivity(PantallaLANDEVEX.class, lanzador).setup();
	}

	static void lectura(int tipo, float... valores)
	{
		Sensor sensor = sensores().getDefaultSensor(tipo);
		shadowOf(sensores()).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensor).setValues(valores).setTimestamp(System.nanoTime()).build());
	}

	/** The ACTION_SEND_MULTIPLE intent inside the chooser that the screen started last. */
	static Intent correoOfrecido(PantallaLANDEVEX pantalla)
	{
		return shadowOf(pantalla).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
	}

	static EditText nombre(PantallaLANDEVEX pantalla)
	{
		return pantalla.findViewById(R.id.editTextName);
	}

	static Button boton(PantallaLANDEVEX pantalla, int id)
	{
		return pantalla.findViewById(id);
	}
}
