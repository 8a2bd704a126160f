package com.landevex.datos;

//*************************************************
//	SINGLETON-CLASE
//*************************************************
// Guarda los ficheros de la sesión en curso
//*************************************************

public class MySingleton
{
	/*-----------------------------------------------*/
	/*-----------Variables globales------------------*/
	/*-----------------------------------------------*/ 
	private static MySingleton instance = null;		//Única instancia del proceso
	private FicherosLANDEVEX dataFile = null;		//Ficheros de la sesión en curso
	//
	private MySingleton() {}
	//
	public static synchronized MySingleton getInstance()
	{
		if (instance == null)
			instance = new MySingleton();
		return instance;
	}
	//
	public FicherosLANDEVEX getDataFile()
	{
		return dataFile;
	}
	//
	public void setDataFile(FicherosLANDEVEX dataFile)
	{
		this.dataFile = dataFile;
	}
} //Final MySingleton
