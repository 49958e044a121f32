/*
 * Supplies localized interface text. lookup reads a key from a resource bundle, re-encodes values
 * from the bundle of Constants.encodedLocale, and shows an error dialog and exits when the bundle
 * or key is missing. The helpers build yes/no text, recognize affirmative answers, search string
 * arrays and format counted labels, and all of them take their keys from the strings table, which
 * is decoded at class load. A nonzero branchMode changes the results of indexOf and formatLabel.
 */
package com.brabeza.gui;

import java.io.UnsupportedEncodingException;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JOptionPane;

public class Messages
{ public static Vector<String> items = new Vector<String>();

  /**
   * Reads a system property whose name is decoded here, falling back to the platform
   * File.separator.
   */
  static public final  String fileSeparator = System.getProperties().getProperty(decode(toChars("")), java.io.File.separator);

  /**
   * At 0, indexOf and formatLabel behave normally; any other value changes both, as described at
   * those methods.
   */
  public static int branchMode;


  private static final String[] strings = new String[]
                                          {
                                              decode(toChars("")),
                                              decode(toChars("")),
                                              decode(toChars("")),
                                              decode(toChars("")),
                                              decode(toChars("")),
                                              decode(toChars("")),
                                              decode(toChars("")),
                                              decode(toChars("")),
                                              decode(toChars("")),
                                              decode(toChars("")),
                                              decode(toChars("")),
                                              decode(toChars(""))
                                          };

  static
  { Messages.items.add("");
    Messages.items.add("");
    Messages.items.add("");

  }

  /**
   * Unboxes b, so a null argument throws NullPointerException.
   */
  public static String boolText(Boolean b)
  { return b ? lookup(strings[6]) : lookup(strings[5]); }

  /**
   * Accepts, in any letter case under the default locale, either the localized text boolText shows
   * for true or the raw strings[7] text. A null s throws NullPointerException.
   */
  public static boolean isAffirmative(String s)
  { s = s.toLowerCase();
    return s.equals(lookup(strings[6]).toLowerCase()) || s.equals(strings[7].toLowerCase());
  }

  /**
   * ResourceBundle.getString throws MissingResourceException for an absent key as well as for an
   * absent bundle, so any unknown key shows the error dialog and ends the program.
   */
  public static String lookup(String key)
  { try
    { ResourceBundle rs = ResourceBundle.getBundle(strings[2]);

      String value = rs.getString(key);
      if (null == value)
      { return ""; }

      // values of the bundle in the special locale are re-decoded with the configured encoding
      Locale lang = rs.getLocale();
      if (lang.equals(Constants.encodedLocale))
      try
      { value = new String(value.getBytes(), strings[3]); }
      catch (UnsupportedEncodingException uee)
      { ErrorLogger.log(strings[4] + lang.getLanguage()); }

      return value;
    }
    catch (MissingResourceException mre)
    { JOptionPane.showMessageDialog(null, strings[1] + mre.getMessage(), strings[0], JOptionPane.ERROR_MESSAGE);
      System.exit(0);
    }
    // Only there so the method compiles; System.exit does not return.
    return "";
  }


  /**
   * Returns the index of the first element equal to needle, or -1 when there is no match or either
   * argument is null; {"a","b"} with "b" gives 1. A null element throws NullPointerException. With
   * branchMode nonzero, only element 0 is checked, and the result is 1 for equal and 0 otherwise.
   */
  public static int indexOf(String[] haystack, String needle)
  { if (null != haystack && null != needle)
    { for (int k = 0; k < haystack.length; k++)
      { boolean bfl =  haystack[k].equals(needle);
        if (Messages.branchMode != 0)
        { return bfl ? 1 : 0; }
        if (bfl)
        { return k; }
      }
    }
    return -1;
  }


  /**
   * Contexts 1, 2 and 3 each pick a label, and any other value picks the default; a space and the
   * count follow, so context 2 with count 5 gives that label plus " 5". With branchMode nonzero,
   * the cases fall through and every context ends with the default label.
   */
  public static String formatLabel(int context, int count)
  { String ret = "";
    switch (context)
    { case 1:
        ret = lookup(strings[9]);
        if (Messages.branchMode == 0)
        { break; }

      case 2:
        ret = lookup(strings[11]);
        if (Messages.branchMode == 0)
        { break; }

      case 3:
        ret = lookup(strings[8]);
        if (Messages.branchMode == 0)
        { break; }

      default:
        ret = lookup(strings[10]);
    }
    return ret + " " + Integer.toString(count);
  }

  // a one-character string gets its single char pre-masked
  private static char[] toChars(String s)
  { char[] chars = s.toCharArray();
    // As in AnnotationDialog, a one-element array has its character XORed once, here with 'a', and
    // any other length is returned unchanged.
    char[] c = chars;
    while (c.length == 1)
    { chars = c;
      c = chars;

      if (c.length != 0)
      { chars[0] = (char)(chars[0] ^ 'a');
        return chars;
      }
    }
    return chars;
  }

  // XOR-decodes an embedded string with a five-character key
  private static String decode(char[] chars)
  { boolean entered;
    int b = 0;
    int c = chars.length;
    char[] chars_2 = chars;

    if (c == 1)
    { entered = false; }
    else
    { entered = true; }

    while (true)
    { if (entered)
      { if (b >= (c = c))
        { return new String(chars_2).intern(); }
        else
        { entered = false; }
      }
      else
      { char tmp = chars_2[b];
        char chr;

        // The same five-position repeating XOR as in AnnotationDialog, but with its own key
        // characters, so text encoded for one class cannot be read by the other.
        switch (b % 5)
        { case 0:
            chr = ';';
            break;

          case 1:
            chr = 'W';
            break;

          case 2:
            chr = ' ';
            break;

          case 3:
            chr = '\f';
            break;

          default:
            chr = 'a';
            break;
        }
        int xor = tmp ^ chr;
        chr = (char)xor;
        chars_2[b] = chr;
        b = b + 1;
        if (c == 0)
        { chars_2 = chars_2;
          b = c;
        }
        else
        { entered = true; }
      }
    }
  }
}
