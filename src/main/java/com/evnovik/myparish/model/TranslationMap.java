package com.evnovik.myparish.model;

/**
 * Very simple POJO, simply stores EN and ES translations.
 */
@SuppressWarnings("FieldCanBeLocal")
public class TranslationMap {
  /**
   * Public fields with no accessors; both start null until assigned.
   */
  public String en;
  public String es;
}
