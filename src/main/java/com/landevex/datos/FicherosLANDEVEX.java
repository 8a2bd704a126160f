package com.landevex.datos;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;

//*************************************************
//	FICHEROS DE DATOS-CLASE
//*************************************************
// Variables globales inicializadas
//*************************************************

/*********************************************************/
/*******Creación de los ficheros************************/
/*********************************************************/
public class FicherosLANDEVEX
{
	/*-----------------------------------------------*/
	/*-----------Variables globales------------------*/
	/*-----------------------------------------------*/ 
	private File txtFileACEL		= null;		//Fichero Acelerometro
	private File txtFileORIE		= null;		//Fichero Orientación
	//
	private BufferedWriter bufferedWriterACEL;		//Escribir Acelerometro
	private BufferedWriter bufferedWriterORIE;		//Escribir Orientación
	//
	private String headerLine;		//Inicio de Datos en el fichero
	private String dataLine;		//Escribir Datos en el fichero
	/**
	 * Taken once per instance as epoch milliseconds, so the ACEL and ORIE files of one session
	 * share the same number, e.g. 1234 gives "ACEL_1234.txt" and "ORIE_1234.txt".
	 */
	private Long timeStamp = new Timestamp(Calendar.getInstance().getTimeInMillis()).getTime();
	//
	private String nameFileACEL = "ACEL_" + timeStamp.toString() + ".txt";		//Nombre Fichero Acelerometro
	private String nameFileORIE = "ORIE_" + timeStamp.toString() + ".txt";		//Nombre Fichero Orientación
	private String mailFileACEL = "";		//Nombre envio por correo Fichero Acelerometro
	private String mailFileORIE = "";		//Nombre envio por correo Fichero Orientación
	//
	static String nameDirectory = "Caminar_";		//Nombre del Directorio de memoria externa
	static String walker = "";		//Nombre del sujeto
	//
	private static final String EXT_PATH = Environment.getExternalStorageDirectory() + "/Android/data/com.landevex.datos/";		//Localización de memoria externa
	/**
	 * Set only by the Context constructor; fileClose builds the mail paths from it.
	 */
	private static String EXT_PATH_walker = null;		//Localización de memoria externa completa
	//
	/*-----------------------------------------------*/
	/*----------------Constructores ----------------*/
	/*-----------------------------------------------*/ 
	public FicherosLANDEVEX (Context ctx)
	{	
		// Reads the static directory name as it is now, e.g. walker "P1" gives EXT_PATH +
		// "Caminar_P1".
		EXT_PATH_walker = EXT_PATH + nameDirectory;
		// Creación del directorio en memoria externa
		try
		{ 	
			// When storage is mounted, the base folder and the walker folder are both created;
			// mkdirs leaves existing folders as they are.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			{
				new File(EXT_PATH).mkdirs();
				new File (EXT_PATH_walker).mkdirs();
			}
			else
			{
				File sdDir = new File(EXT_PATH_walker);
				if( ! sdDir.exists() )
					new File(EXT_PATH_walker).mkdirs();
			}
			// Files are created only after the directory step. Any exception is logged and the
			// constructor still returns, so the writers can stay null.
			FicheroACELEROMETRO(ctx);
			FicheroORIENTACION(ctx);
		}
		catch	(Exception e)
		{
			Log.w("ExternalStorage", "ErrorDIRECTORY" + e.getMessage());
		} 
	} // Final Constructor
	// Cambio Constructor por nombre
	public FicherosLANDEVEX (String walkerName, Integer number)
	{	
		nameDirectory = "Caminar_" + walkerName;
		walker = walkerName;
	} 
	//***********************************************************************
	//		ACELEROMETRO. Creación de ficheros
	//***********************************************************************
	protected void FicheroACELEROMETRO (Context ctx)
	{
		try
		{ // Programa que escribe los flujos de datos
			txtFileACEL = new File(EXT_PATH_walker, nameFileACEL);
			if (!txtFileACEL.exists())
			{
				txtFileACEL.createNewFile();
			}
			else
				txtFileACEL = ctx.getFileStreamPath(nameFileACEL);
			// FileOutputStream without append starts the file empty. The writer stays open so
			// addDatoACEL can add rows.
			bufferedWriterACEL = new BufferedWriter(new OutputStreamWriter (new FileOutputStream(txtFileACEL)));
			//Titulo de fichero
			headerLine = String.format("%s\t%s\t%s\t%s\n", "coorAcel_0","coorAcel_1","coorAcel_2","tiempo");
			//Se escribe en el documento
			bufferedWriterACEL.write(headerLine);
			// Flushed so the header reaches the file even if no sample ever arrives.
			bufferedWriterACEL.flush();
		}
		catch (IOException ioe)
		{
			Log.w("ExternalStorage", "Error writing" + nameFileACEL, ioe);
		}
		finally
		{
			try
			{
				if (bufferedWriterACEL == null)
					bufferedWriterACEL.close();		// Cerramos el ACELEROMETRO	
			}
			catch (Exception e)
			{
				Log.d("ExceptionACEL: ", "finally: " + e.getMessage());
			}    
		}
	}//Final FicheroACELEROMETRO
	//***********************************************************************
	//		ORIENTACION. Creación de ficheros
	//***********************************************************************
	protected void FicheroORIENTACION (Context ctx)
	{
		try
		{ // Programa que escribe los flujos de datos
			txtFileORIE = new File(EXT_PATH_walker, nameFileORIE);
			if (!txtFileORIE.exists())
			{
				txtFileORIE.createNewFile();
			}
			else
				txtFileORIE = ctx.getFileStreamPath(nameFileORIE);
			// Same as the accelerometer file: the file starts empty and the writer stays open for
			// addDatoORIE.
			bufferedWriterORIE = new BufferedWriter(new OutputStreamWriter (new FileOutputStream(txtFileORIE)));
			//Titulo de fichero
			headerLine = String.format("%s\t%s\t%s\t%s\n", "coorMagn_0","coorMagn_1","coorMagn_2","tiempo");
			//Se escribe en el documento
			bufferedWriterORIE.write(headerLine);       	
			// Flushed so the header is on disk before any orientation sample.
			bufferedWriterORIE.flush();
		}
		catch (IOException ioe)
		{
			Log.w("ExternalStorage", "Error writing" + nameFileORIE, ioe);
		}
		finally
		{
			try
			{
				if (bufferedWriterORIE == null)
					bufferedWriterORIE.close();		// Cerramos la ORIENTACION		
			}
			catch (Exception e)
			{
				Log.d("ExceptionORIE: ", "finally: " + e.getMessage());
			}   
		}
	}
	//***********************************************************************************
	// grabarDatosActivity
	//***********************************************************************************
	//***********************************************************************
	//		ACELEROMETRO		
	//***********************************************************************

	public void addDatoACEL(float ca0, float ca1, float ca2)
	{
		try
		{ // Añadir datos
			Long timeStamp = new Timestamp(Calendar.getInstance().getTimeInMillis()).getTime();    		
			// One tab-separated row that matches the header: three values with 10 decimals, then
			// epoch ms. For example, 0.1f, -9.8f, 0f at 1234 gives
			// "0.1000000015\t-9.8000001907\t0.0000000000\t1234". The decimal separator follows the
			// default locale.
			dataLine = String.format("%.10f\t%.10f\t%.10f\t%d\n", ca0, ca1, ca2, timeStamp);
			bufferedWriterACEL.write(dataLine);        	
			// Flushed on every sample so each row is on disk as soon as it is written.
			bufferedWriterACEL.flush();
		}
		catch (Exception e)
		{	
			// Any exception is caught here, including a writer that was never opened, so a bad
			// sample never reaches the sensor callback.
			Log.d("Exception: ", "escribirACEL: " + e.getMessage());
		} //Final catch
		finally
		{
			try
			{	
				if (bufferedWriterACEL == null)
					bufferedWriterACEL.close();		// Cerramos el ACELEROMETRO	
			}
			catch (Exception e)
			{
				Log.d("Exception: ", "finallyACEL: " + e.getMessage());
			}  
		} // Final finally
	} // Final addDatoACEL
	//
	//***********************************************************************
	//		ORIENTATION		
	//***********************************************************************

	public void addDatoORIE(float cm0, float cm1, float cm2)
	{
		try
		{ // Añadir datos
			Long timeStamp = new Timestamp(Calendar.getInstance().getTimeInMillis()).getTime();    		
			// Same row layout as the accelerometer file, with orientation values and the time of
			// this call.
			dataLine = String.format("%.10f\t%.10f\t%.10f\t%d\n", cm0, cm1, cm2, timeStamp);
			bufferedWriterORIE.write(dataLine);        	
			bufferedWriterORIE.flush();
		}
		catch (Exception e)
		{	
			Log.d("Exception: ", "escribirORIE: " + e.getMessage());
		} //Final catch
		finally
		{
			try
			{	
				if (bufferedWriterORIE == null)
					bufferedWriterORIE.close();		// Cerramos la ORIENTACION	
			}
			catch (Exception e)
			{
				Log.d("Exception: ", "finallyORIE: " + e.getMessage());
			}  
		} // Final finally
	} // Final addDatoORIE	
	//***********************************************************************
	//		FileClose		
	//***********************************************************************
	public void fileClose(Context ctx) 
	{
		// Paths are set before closing. A failed close, or a writer that Start never opened, replaces
		// a path with "/", which sendFile reads as "no file".
		mailFileACEL = EXT_PATH_walker + "/" + nameFileACEL;
		mailFileORIE = EXT_PATH_walker + "/" + nameFileORIE;
		try 	
		{ // CLOSE ACELEROMETRO
			bufferedWriterACEL.close();	
		}
		catch (Exception ioe)
		{	mailFileACEL = "/";
			Log.i("IOException: ", "cerrar ACEL" + ioe.getMessage());
		}
		finally
		{
			try
			{
				if (bufferedWriterACEL == null)
					bufferedWriterACEL.close();		// Cerramos bufferedWriterACEL
			}
			catch (Exception e)
			{	mailFileACEL = "/";
				Log.d("IOException: ", "finally ACEL: " + e.getMessage());
			}    
		}
		try 	
		{ // CLOSE ORIENTATION
			bufferedWriterORIE.close();	
		}
		catch (Exception ioe)
		{	mailFileORIE = "/";
			Log.d("IOException: ", "close ORIE" + ioe.getMessage());
		}
		finally
		{
			try
			{
				if (bufferedWriterORIE == null)
					bufferedWriterORIE.close();		// Cerramos bufferedWriterORIE
			}
			catch (Exception e)
			{mailFileORIE = "/";
			Log.d("IOException: ", "finally ORIE: " + e.getMessage());
			}
		} 
		// Mail is always offered, even when both closes failed.
		sendFile(ctx);
	} // Final fileClose
	//***********************************************************************
	//		sendFile		
	//***********************************************************************
	public void sendFile(Context ctx)
	{
		//--------------------------Compartir fichero por correo-
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
		String[] recipients = new String[] {"recipient@mail.example",""};
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, recipients);
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Datos de " + walker);
		// Both files must have failed to get the "no files" text. The single & evaluates both
		// sides, which changes nothing for booleans.
		if (mailFileACEL.equals("/") & mailFileORIE.equals("/"))
		{
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "NO se crearon ficheros");
		}
		else
		{
			// Body lists the topics the user fills in next to the attached data.
			String texto = String.format(	"%s\n%s\n%s\n%s\n%s\n%s\n%s\n","Información complementaria a los datos","  Posición del móvil",
					"  Orientación del móvil","  Bloqueo","  Parada","  Caída","  Tropiezo");
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,texto);
			emailIntent.setType("text/plain");
			//
			ArrayList<Uri> uris = new ArrayList<Uri>();
			if (mailFileACEL != "/")
			{
				Uri uACEL = Uri.parse("file://"+mailFileACEL);
				uris.add(uACEL);
			}
			if (mailFileORIE != "/")
			{
				Uri uORIE = Uri.parse("file://"+mailFileORIE);
				uris.add(uORIE);
			}
			// Lets the receiving app read the attached URIs.
			emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
		}
		try
		{
			// The chooser lets the user pick the mail app. If none exists, the failure is logged
			// and nothing is sent.
			ctx.startActivity(Intent.createChooser(emailIntent, "Send mail..."));
		}
		catch (ActivityNotFoundException eanf)
		{
			Log.w("ActivityException", eanf.getMessage());
		}
	}
} //Final FicherosLANDEVEX
