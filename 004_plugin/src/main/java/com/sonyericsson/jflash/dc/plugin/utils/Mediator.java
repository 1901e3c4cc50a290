package com.sonyericsson.jflash.dc.plugin.utils;

/**
 * Mediator for updating components of GUI.
 * 
 */
public class Mediator
{
}
