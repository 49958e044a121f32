/*
 * A modal, reusable Swing dialog for creating, editing or removing an annotation, which pairs an
 * icon picked from a combo box with free text. Callers use the static show method. It builds one
 * shared instance on first use, fills the fields from the given Annotation (or blanks them for
 * null), and blocks until a button hides the dialog. The button pressed is left in the public
 * static choice, and callers then read getAnnotationId, getSelectedName and getDescription. The
 * combo box, text area and loaded icons are static, so findIcon can load icons before any dialog
 * exists.
 */
package com.brabeza.gui;

import com.brabeza.Group;
import com.brabeza.spv.data.shadowData.Annotation;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;

public class AnnotationDialog extends JDialog implements ActionListener
{ private static AnnotationDialog instance = null;
  private static JPanel contentPanel = null;
  private static JComboBox iconCombo = null;
  private static JTextArea textArea = null;

  /**
   * Result of the last button press: 1 after OK, 2 after clear, 3 after remove. It starts at 2,
   * and neither show nor closing the window resets it, so a window close leaves the previous value
   * in place.
   */
  public static int choice = 2;

  /**
   * Icon file names relative to the data directory; each entry is both a combo item and the key
   * findIcon matches against, and its index lines up with the same index in icons.
   */
  private static final String[] iconNames = new String[]{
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
                                                    decode(toChars("")),
                                                    decode(toChars(""))
                                                };

  /**
   * Images loaded in iconNames order; null until initCombo has run.
   */
  private static ImageIcon[] icons;

  /**
   * Label keys for Messages.lookup and layout constraints, always addressed by fixed index.
   */
  private static final String[] strings = new String[]{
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

  private JButton removeButton;
  private Group owner;

  private Annotation annotation;

  /**
   * The layout must be built before pack so that pack sizes the window to its components; the
   * packed width then gets 25 extra pixels while the height is kept.
   */
  public AnnotationDialog() throws HeadlessException
  { super(SPVFrame.mainFrame);
    this.setModal(true);
    this.setResizable(false);
    this.initLayout();

    // The content panel was already added in initLayout; Swing moves a component that is added
    // again to the same container, so this constraint replaces the earlier one.
    this.getContentPane().add(contentPanel, strings[9]);
    this.pack();
    int w = (int)this.getSize().getWidth() + 25;
    int h = (int)this.getSize().getHeight();
    this.setSize(w, h);
    // Hiding instead of disposing keeps the single instance and its field values alive for the
    // next show.
    this.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
  }

  /**
   * Stacks an icon row, a labelled scrolling text area and a centred button row vertically. The
   * combo box and text area are static and are only created when null, so every instance would
   * share the same two components.
   */
  private void initLayout()
  { contentPanel = new JPanel();
    contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.Y_AXIS));
    contentPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

    JLabel iconLabel = new JLabel(Messages.lookup(strings[5]));
    iconLabel.setAlignmentX(JComponent.LEFT_ALIGNMENT);


    if (iconCombo == null)
    { initCombo(); }

    iconCombo.setAlignmentX(JComponent.LEFT_ALIGNMENT);

    JPanel iconPanel = new JPanel();
    iconPanel.setLayout(new BoxLayout(iconPanel, BoxLayout.LINE_AXIS));
    iconPanel.setAlignmentX(JComponent.LEFT_ALIGNMENT);
    iconPanel.add(iconLabel);
    iconPanel.add(Box.createHorizontalStrut(10));
    iconPanel.add(iconCombo);
    iconPanel.add(Box.createHorizontalGlue());

    contentPanel.add(Box.createVerticalStrut(10));
    contentPanel.add(iconPanel);
    contentPanel.add(Box.createVerticalStrut(10));


    if (textArea == null)
    { textArea = new JTextArea(5, 40); }

    JLabel textLabel = new JLabel(Messages.lookup(strings[1]));
    textLabel.setAlignmentX(JComponent.LEFT_ALIGNMENT);
    JScrollPane scroller = new JScrollPane(textArea);
    scroller.setAlignmentX(JComponent.LEFT_ALIGNMENT);

    JPanel textPanel = new JPanel();
    textPanel.setLayout(new BoxLayout(textPanel, BoxLayout.Y_AXIS));
    textPanel.setAlignmentX(JComponent.LEFT_ALIGNMENT);
    textPanel.add(textLabel);
    textPanel.add(Box.createVerticalStrut(5));
    textPanel.add(scroller);
    contentPanel.add(textPanel);


    contentPanel.add(Box.createVerticalStrut(10));
    // All three buttons share this listener, and actionPerformed tells them apart only by label
    // text, so the looked-up labels must differ from one another.
    JButton clear = AppEnvironment.createButton(Messages.lookup(strings[4]), this);
    JButton ok = AppEnvironment.createButton(Messages.lookup(strings[3]), this);
    removeButton = AppEnvironment.createButton(Messages.lookup(strings[0]), this);
    JPanel buttonPanel = new JPanel();
    buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.LINE_AXIS));
    buttonPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
    buttonPanel.add(Box.createHorizontalGlue());
    buttonPanel.add(ok);
    buttonPanel.add(Box.createRigidArea(new Dimension(10, 0)));
    buttonPanel.add(removeButton);
    buttonPanel.add(Box.createRigidArea(new Dimension(10, 0)));
    buttonPanel.add(clear);
    buttonPanel.add(Box.createHorizontalGlue());

    Container c = this.getContentPane();
    c.add(this.contentPanel, strings[6]);
    c.add(buttonPanel, strings[2]);
    // Pressing Enter anywhere in the dialog triggers OK.
    this.getRootPane().setDefaultButton(ok);
  }

  /**
   * Gives the combo and its renderer a fixed 50 by 20 size so that icon cells do not resize. It
   * then loads the icons, which also fills the combo items.
   */
  private static void initCombo()
  { iconCombo = new JComboBox();
    Dimension d = new Dimension(50, 20);
    iconCombo.setSize(d);
    iconCombo.setPreferredSize(d);
    iconCombo.setMaximumSize(d);
    IconCellRenderer renderer = new IconCellRenderer();
    renderer.setMaximumSize(d);
    renderer.setSize(d);
    renderer.setPreferredSize(d);
    AnnotationDialog.iconCombo.setRenderer(renderer);
    loadIcons();
  }

  /**
   * Builds each ImageIcon from the data directory joined directly to the name, and adds the name
   * to the combo, so the combo index, the icons index and the iconNames index all match. When
   * ControlFlags.altFlow is set, the loop stops after the first name and the rest of icons stays
   * null.
   */
  private static void loadIcons()
  { boolean bfl;
    bfl = ControlFlags.altFlow;
    String dataDir = AppEnvironment.getDataDir();
    int i = 0;
    icons = new ImageIcon[AnnotationDialog.iconNames.length];
    for (String iconName : AnnotationDialog.iconNames)
    { icons[i++] = new ImageIcon(dataDir + iconName);
      AnnotationDialog.iconCombo.addItem(iconName);
      if (bfl)
      { break; }
    }
  }

  /**
   * Compares the action command with each button's looked-up label, records choice, then hides the
   * dialog, which returns control from the modal show call. When altFlow is set, a match does not
   * return early and the later comparisons still run before the final hide.
   */
  public void actionPerformed(ActionEvent e)
  { boolean bfl = ControlFlags.altFlow;
    String ac = e.getActionCommand();
    if (ac.equals(Messages.lookup(strings[4])))
    { AnnotationDialog.choice = 2;
      if (!bfl)
      { this.setVisible(false);
        return; }
    }

    if (ac.equals(Messages.lookup(strings[3])))
    { AnnotationDialog.choice = 1;
      if (!bfl)
      { this.setVisible(false);
        return; }
    }

    if (ac.equals(Messages.lookup(strings[0])))
    { AnnotationDialog.choice = 3; }

    this.setVisible(false);
  }

  /**
   * Because the dialog is modal, setVisible(true) does not return until a button or the window
   * close hides it; owner and fields are refreshed on every call.
   */
  public static void show(Group owner, Annotation annotation)
  { if (null == instance)
    { instance = new AnnotationDialog(); }
    instance.setOwner(owner);
    instance.setAnnotation(annotation);
    // Centres the dialog over the top-level Frame that contains the main window.
    Frame f = JOptionPane.getFrameForComponent(SPVFrame.mainFrame);
    instance.setLocationRelativeTo(f);
    instance.setVisible(true);
  }

  private void setOwner(Group owner)
  { this.owner = owner;
  }

  /**
   * The title distinguishes a new annotation (null) from an edited one. For a non-null annotation,
   * the combo item whose text equals its image name is selected; if several match, the last match
   * wins, and if none matches, the previous selection stays. For example, an image name equal to
   * iconNames[3] selects index 3. With altFlow set, only index 0 is compared, and the reset below
   * then also runs and overwrites the fields.
   */
  private void setAnnotation(Annotation a)
  { boolean bfl;
    bfl = ControlFlags.altFlow;
    annotation = a;
    this.setTitle(a == null ? Messages.lookup(strings[8]) :
      Messages.lookup(strings[7]));

    if (a != null)
    { for (int i = 0; i < iconCombo.getItemCount(); i++)
      { if (iconCombo.getItemAt(i).equals(a.getImageName()))
        { iconCombo.setSelectedIndex(i); }

        if (bfl)
        { break; }
      }

      textArea.setText(a.getDescription());
      removeButton.setEnabled(true);
      if (!bfl)
      { return; }
    }

    // Defaults for a new annotation: first icon, empty text, and no remove button, since there is
    // nothing yet to remove.
    iconCombo.setSelectedIndex(0);
    textArea.setText("");
    removeButton.setEnabled(false);
  }

  /**
   * Returns 0 for a new annotation. It dereferences instance, so show must have run at least once.
   */
  public static long getAnnotationId()
  { return instance.annotation == null ? 0L : instance.annotation.getId();
  }

  /**
   * Requires the combo to exist and to have a selection; otherwise getSelectedItem yields null and
   * toString throws.
   */
  public static String getSelectedName()
  { return iconCombo.getSelectedItem().toString();
  }

  public static String getDescription()
  { return textArea.getText();
  }

  /**
   * Matches the name case-insensitively against iconNames and returns the icon at the same index,
   * or null when nothing matches; a name differing only in letter case still finds its icon. If
   * icons have not been loaded yet, initCombo loads them, which also creates the shared combo.
   */
  public static ImageIcon findIcon(String imageName)
  { if (icons == null)
    { initCombo(); }

    int i = 0;
    boolean bfl = ControlFlags.altFlow;
    for (String iconName : iconNames)
    { if (iconName.equalsIgnoreCase(imageName))
      { return icons[i]; }
      i++;
      if (bfl)
      { break; }
    }

    return null;
  }

  static ImageIcon[] getIcons()
  { return icons; }

  static JComboBox getIconCombo()
  { return iconCombo; }

  // a one-character string gets its single char pre-masked
  private static char[] toChars(String s)
  { char[] chars = s.toCharArray();
    char[] c = chars;
    // The loop body runs at most once, because a one-element array always returns from inside it;
    // any other length is returned unchanged.
    while (c.length == 1)
    { chars = c;
      c = chars;

      if (c.length != 0)
      { chars[0] = (char)(chars[0] ^ '=');
        return chars;
      }
    }
    return chars;
  }


  // XOR-decodes an embedded string with a five-character key
  private static String decode(char[] chars)
  { boolean entered;
    // Alternates between a bounds check (entered true) and one XOR step (entered false). A
    // one-element array starts with the XOR step, which gives the same result as starting with the
    // check.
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
        char malt;

        // The key character repeats every five positions; position 7, for example, uses the key
        // for 7 % 5 = 2.
        switch (b % 5)
        { case 0:
            malt = '7';
            break;

          case 1:
            malt = 'Q';
            break;

          case 2:
            malt = ',';
            break;

          case 3:
            malt = '5';
            break;

          default:
            malt = '=';
            break;
        }

        // The array is changed in place, so each char array must be passed to decode only once.
        chars_2[b] = (char)(tmp ^ malt);
        b++;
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
