package net.velvilia.util;

public class AlarmUtil {

} // end AlarmUtil
