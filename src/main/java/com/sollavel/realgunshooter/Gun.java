/*
 * Mutable holder for one gun's image and sound resource ids and its numeric settings.
 */
package com.sollavel.realgunshooter;

public class Gun
{
	public static final String TAG = Gun.class.getSimpleName();
	public String name;
	public int icon, image, sound, rSound, bullets, time, reloadTime, minShootTime;
	/**
	 * The argument order puts reloadTime before time, unlike the order the fields are declared in;
	 * the Data entries follow the argument order.
	 */
	public Gun(String name, int icon, int image, int sound, int rSound,
			int bullets, int reloadTime, int time, int minShootTime)
	{
		this.name = name;
		this.icon = icon;
		this.image = image;
		this.sound = sound;
		this.rSound = rSound;
		this.bullets = bullets;
		this.time = time;
		this.reloadTime = reloadTime;
		this.minShootTime = minShootTime;
	}
	
}
