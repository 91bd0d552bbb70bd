package com.fs.util;

/** Marks a class whose class and field names must stay stable, because saves refer to them. */
public interface DoNotObfuscate {
}
