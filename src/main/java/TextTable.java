/*
 * Loads one language's texts from a resource, one text per line, and returns them by index. The
 * constructor loads the language in GameState.language. setLanguage replaces the table only when
 * the whole file reads, so a failure keeps the texts loaded before.
 */
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

/**
 * The game's texts, one table per language (0 Deutsch, 1 English, 2 Français, 3 Italiano,
 * 4 Español) in /content/text/<language>.txt: line N is text N, "\n" marks a line break.
 */
public final class TextTable {
   private String[] texts = new String[0];

   public TextTable() {
      setLanguage(GameState.language);
   }

   public final String getText(int id) {
      // Ids past the end of the table give an empty string.
      return id < texts.length ? texts[id] : "";
   }

   public final void setLanguage(int language) {
      Vector lines = new Vector();
      StringBuffer line = new StringBuffer();
      try {
         InputStream in = TextTable.class.getResourceAsStream("/content/text/" + language + ".txt");
         InputStreamReader reader = new InputStreamReader(in, "UTF-8");
         int c;
         while ((c = reader.read()) != -1) {
            if (c == '\n') {
               lines.addElement(line.toString());
               line.setLength(0);
            } else if (c == 'n' && line.length() > 0 && line.charAt(line.length() - 1) == '\\') {
               line.setCharAt(line.length() - 1, '\n');
            } else if (c != '\r') {
               line.append((char) c);
            }
         }
         reader.close();
      } catch (Exception e) {
         System.out.println("texts " + language + ": " + e);
         return;
      }
      texts = new String[lines.size()];
      lines.copyInto(texts);
   }
}
