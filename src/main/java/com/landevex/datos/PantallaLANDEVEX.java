package com.landevex.datos;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.util.List;

//*************************************************
//	CONTROLPANTALLA-CLASE
//*************************************************
// Variables globales
// Métodos
// Globales
//*************************************************

public class PantallaLANDEVEX extends Activity implements View.OnClickListener
{
	/*-----------------------------------------------*/
	/*-----------Variables globales------------------*/
	/*-----------------------------------------------*/ 
	//
	private Button startButton = null;	// Botones de la Actividad
	private Button finishButton = null;
	private EditText textName = null;
	//
	private String walkerName = DEFAULT_WALKER;		// COMMON DATA WITH SHARED PREFERENCES
	private static final String DEFAULT_WALKER = "Nombre";
	private static final String KEY_WALKER = "NOMBRE_LANDEVEX";
	private static final String PREFS = "landevex.prefs";
	//
	private FicherosLANDEVEX dataFiles;	// Clase FicherosLANDEVEX
	//
	private SensorManager sensorManager;
	private Sensor accelerometer;
	private Sensor orientation;
	/**
	 * Static zero vector. It is handed to the setter of the sensor type that did not fire, and
	 * setSensors resets it.
	 */
	static  float[] coordinatesZero = new float[3];
	/**
	 * True from Start until Finish. onDestroy closes files only while it is set.
	 */
	private boolean sensorrunning = false;			//Indica si está tomando datos
	//
	private MediaPlayer mPStart;
	private MediaPlayer mPStop;
	//
	/*-----------------------------------------------*/
	/*---------------Crea la pantalla-----------------*/
	/*-----------------------------------------------*/ 	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Activa la pantalla
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		//
		// Obtenemos las preferencias almacenadas
		SharedPreferences settings = getSharedPreferences(PREFS, MODE_PRIVATE);
		// Restores the last saved name, or "Nombre" the first time.
		walkerName = settings.getString(KEY_WALKER, DEFAULT_WALKER);
		//
		// Contenido de los botones
		setScreen();
		//
		// Configuración de los sensores
		setSensors();
		//
		//Acceso a la clase FicherosLANDEVEX desde SingletonClass
		MySingleton mySingleton = MySingleton.getInstance();
		// The instance kept in the singleton carries the open files across a recreated activity.
		// It is whatever the singleton holds until Start runs.
		dataFiles = mySingleton.getDataFile();
	} //Final onCreate
	/*-----------------------------------------------*/
	/*--Configuración de pantalla---------------------*/
	/*-----------------------------------------------*/ 
	protected void setScreen()
	{
		startButton = (Button)this.findViewById(R.id.buttonStart);
		if (startButton != null)
		{
			startButton.setOnClickListener(this);
			startButton.setEnabled(true);
		}
		finishButton = (Button)this.findViewById(R.id.buttonFinish);	
		if (finishButton != null)
		{
			finishButton.setOnClickListener(this);
			finishButton.setEnabled(false);
		}
		textName = (EditText)this.findViewById(R.id.editTextName);
		textName.setText(walkerName);
	} // Final setScreen
	//
	//
	/*-----------------------------------------------*/
	/*---Configuración sensores------------------*/
	/*-----------------------------------------------*/ 
	protected void setSensors()
	{
		sensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
		// Only the first sensor of each type is used. If there is none, the field stays null and
		// no listener is registered for it.
		List <Sensor> list = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
		if (list.size() > 0)
		{
			accelerometer = list.get(0);
		}
		list = sensorManager.getSensorList(Sensor.TYPE_ORIENTATION);
		if (list.size() > 0)
		{
			orientation = list.get(0);
		}
		//Variable Sensor Params
		for (int i=0; i<3;i++)	coordinatesZero[i] = 0;
	} //Final setSensors
	/*-----------------------------------------------*/ 	
	/*-----------------------------------------------*/
	/*----Configura el Botón y Lo Activa-----------------*/
	/*-----------------------------------------------*/	
	@Override
	public void onClick(View vista)
	{
		// The name is read and saved on every click, Start or Finish.
		walkerName = ((EditText)(this.findViewById(R.id.editTextName))).getText().toString();
		//Almacena el nombre del landevex
		SharedPreferences settings = getSharedPreferences(PREFS, MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(KEY_WALKER, walkerName);
		// commit writes the preference synchronously before the session starts.
		editor.commit();
		//
		//------------------START CONFIGURACIÓN INICIAL--------------//
		if (vista.getId() == R.id.buttonStart)
		{
			// Order below matters: the name constructor sets the static directory and walker name
			// that the Context constructor then uses to create the files.
			sensorrunning = true;
			//Fija el nombre del directorio y del landevex
			dataFiles = new FicherosLANDEVEX(walkerName,0);
			//
			//Procesos a ejecutar con START
			//Crea los ficheros de datos
			dataFiles = new FicherosLANDEVEX(this);
			//Almacena dataFiles en la clase MySingleton
			MySingleton mySingleton = MySingleton.getInstance();
			// Kept in the singleton so stopProcess and a recreated activity reach the same open
			// files.
			mySingleton.setDataFile(dataFiles);
			//
			//Configura los listener de los sensores
			onResumeSensors();
			//Deshabilita el botón inicio
			startButton.setEnabled(false);
			// Start is disabled and the name locked so a running session cannot be restarted or
			// renamed.
			finishButton.setEnabled(true);
			textName.setEnabled(false);
			//
			//Reproduce un sonido de INICIO
			MyPlayerStart(getBaseContext()); 
			mPStart.start();
			//
		}
		if (vista.getId() == R.id.buttonFinish)
		{
			//Detener los sensores
			sensorrunning = false;
			// The flag is cleared first, so the onDestroy that follows finish() does not close the
			// files a second time. Closing also opens the mail chooser.
			stopProcess();
			//Reproduce un sonido de PARADA
			MyPlayerStop(getBaseContext()); 
			mPStop.start();  
			//
			finish();  
		} 	 
	}//Final onClick
	/*-----------------------------------------------*/
	/*------------ Eventos de los Sensores------------*/
	/*-----------------------------------------------*/ 
	// ****onResumeListener
	protected void onResumeSensors()
	{
		// SENSOR_DELAY_FASTEST: every event writes a flushed row.
		//-------------
		//ACCELEROMETRO
		if(accelerometer != null)
		{	sensorManager.registerListener(sensorEventListener, accelerometer, SensorManager.SENSOR_DELAY_FASTEST);}
		//-------------
		//ORIENTATION
		if(orientation != null)
		{	sensorManager.registerListener(sensorEventListener, orientation, SensorManager.SENSOR_DELAY_FASTEST);}			
	}//FinonResumeListeners
	/*-----------------------------------------------*/
	/*------------ Declaración de sensors------------*/
	/*-----------------------------------------------*/ 
	private SensorEventListener sensorEventListener = new SensorEventListener()
	{
		// Valores del acelerómetro y de la orientación
		public float[] coordinatesAccelerometer = new float[3];
		public float[] coordinatesOrientation = new float[3];
		//
		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {} 
		//
		@Override
		public void onSensorChanged(SensorEvent event)
		{
			// Serializes callbacks on the listener object while rounding and writing.
			synchronized (this)
			{
				for (int i=0; i<3;i++)
				{
					// Truncates toward zero to one decimal, e.g. 9.87 -> 98 -> 9.8 and -9.87 ->
					// -98 -> -9.8. The event's own array is changed.
					int temp = (int) (event.values[i] * 10);//truncate to tenths
					event.values[i] = (float) temp/10;
				} 	
				//		
				//SENSOR ACELEROMETRO-------------------
				if(event.sensor == accelerometer)
				{					
					// Stores the event array itself, not a copy, and writes it at once.
					setAccelerometer(event.values);
					dataFiles.addDatoACEL(coordinatesAccelerometer[0], coordinatesAccelerometer[1], coordinatesAccelerometer[2]);
				} // Final accelerometer
				else 
				{
					// Points to the zero vector. The values are only written after a new
					// accelerometer event replaces it.
					setAccelerometer(coordinatesZero);
				}
				//

				//SENSOR ORIENTACION-------------------------
				if(event.sensor == orientation)
				{					
					setOrientacion(event.values);
					// Writes the truncated orientation values from this event.
					dataFiles.addDatoORIE(coordinatesOrientation[0], coordinatesOrientation[1], coordinatesOrientation[2]);
				} // Final orientation
				else 
				{
					setOrientacion(coordinatesZero);
				}
			}//Final synchronized
		} //FinonSensorChanged	
		//	
		public void setAccelerometer(float[] coordinates)
		{
			coordinatesAccelerometer = coordinates;
		} //Final setAccelerometer
		// SET ORIENTACION
		public void setOrientacion(float[] coordinates)
		{
			coordinatesOrientation = coordinates;
		} //Final setOrientacion
	};// Final SensorEventListener
	/*-----------------------------------------------*/
	//***********************************************
	//*Termina UN ProCESO y Libera memoria MEST*//
	//***********************************************
	protected void stopProcess()
	{
		//UNREGISTER LISTENERS-----------
		sensorManager.unregisterListener(sensorEventListener);
		//
		//Acceso a la clase FicherosLANDEVEX desde SingletonClass
		MySingleton mySingleton = MySingleton.getInstance();
		// Re-read from the singleton so the files created at Start are closed even in a recreated
		// activity.
		dataFiles = mySingleton.getDataFile();
		//Cierra los ficheros y envia los datos
		dataFiles.fileClose(this);
		//
	}//Final stopProcess
	/*-----------------------------------------------*/
	//***********************************************
	//* ESCUCHADORES DE SONIDO *//
	//***********************************************
	public void MyPlayerStart(Context mPctx)
	{ 
		mPStart= MediaPlayer.create(mPctx, R.raw.tick); 
		mPStart.setOnCompletionListener(MediaPlayer::release);
	}
	public void MyPlayerStop(Context mPctx)
	{ 
		mPStop= MediaPlayer.create(mPctx, R.raw.tock); 
		mPStop.setOnCompletionListener(MediaPlayer::release);
	}
	/*-----------------------------------------------*/
	/*--Por si salimos a base de aspas---------------*/
	/*-----------------------------------------------*/ 	
	@Override         
	protected void onDestroy ()
	{
		super.onDestroy(); 
		// Closes and mails only when a session is still open, e.g. when the screen is left without
		// Finish.
		if (sensorrunning)	{stopProcess();}
	} //Final onDestroy
} //Final PantallaLANDEVEX;
