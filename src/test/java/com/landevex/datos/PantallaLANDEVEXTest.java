package com.landevex.datos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PantallaLANDEVEXTest
{
	@Test
	public void abreLaPantallaConElUltimoNombre()
	{
		PantallaLANDEVEX pantalla = Telefono.abrir().get();
		assertTrue(((TextView) pantalla.findViewById(R.id.TextViewIntroduccion)).getText().toString().startsWith("Escriba su nombre"));
		assertEquals("Nombre", Telefono.nombre(pantalla).getText().toString());
		assertTrue(Telefono.boton(pantalla, R.id.buttonStart).isEnabled());
		assertFalse(Telefono.boton(pantalla, R.id.buttonFinish).isEnabled());
		assertEquals("Iniciar", Telefono.boton(pantalla, R.id.buttonStart).getText().toString());
		assertEquals("Terminar", Telefono.boton(pantalla, R.id.buttonFinish).getText().toString());

		RuntimeEnvironment.getApplication().getSharedPreferences("landevex.prefs", Context.MODE_PRIVATE)
				.edit().putString("NOMBRE_LANDEVEX", "Ana").commit();
		assertEquals("Ana", Telefono.nombre(Telefono.abrir().get()).getText().toString());
	}
}
