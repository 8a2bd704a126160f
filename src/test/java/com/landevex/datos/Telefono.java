package com.landevex.datos;

import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The phone's part, played by Robolectric: sensors, the media player's sounds, external storage. */
final class Telefono
{
	/** Opens the screen the way the launcher does. */
	static ActivityController<PantallaLANDEVEX> abrir()
	{
		Context app = RuntimeEnvironment.getApplication();
		Intent lanzador = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return Robolectric.buildActivity(PantallaLANDEVEX.class, lanzador).setup();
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
