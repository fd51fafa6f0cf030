package com.bratatix.cpprintservice;

/**
 * Holds identifiers for the XML files in res/xml, in type 0x10 and in alphabetical order. The
 * manifest and the print service declaration look these files up by name.
 */
public final class R$xml {
  public static final int backup_descriptor = 0x7f100000;
  public static final int file_provider_paths = 0x7f100001;
  public static final int network_security_config = 0x7f100002;
  public static final int printservice = 0x7f100003;
}
