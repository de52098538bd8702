/*
 * STAND-IN for the report server's client API, which is not part of this library. It answers the
 * calls of PermissionsPage from a properties data file: the path in the system property
 * jrclient.data, else stubs/jrclient.properties. Arrays are indexed 0 role, 1 user, 2 group. The
 * group id is not used.
 */
package jet.client.api;

import java.awt.Frame;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

public class JRClient {
   private static final String[] TYPES = { "role", "user", "group" };

   private static Properties data() throws IOException {
      Properties data = new Properties();
      InputStream in = new FileInputStream(System.getProperty("jrclient.data", "stubs/jrclient.properties"));
      try {
         data.load(in);
      } finally {
         in.close();
      }
      return data;
   }

   /** The user logged in: key user. */
   public static String getUser() throws IOException {
      return data().getProperty("user");
   }

   /** Which tabs show: key display, three comma-separated booleans. */
   public static boolean[] getEnableDisplayPermissions(Frame frame, String resource) throws IOException {
      return flags("display");
   }

   /** Which tabs can be edited: key edit, three comma-separated booleans. */
   public static boolean[] getActionEditPermissions(Frame frame, String resource) throws IOException {
      return flags("edit");
   }

   public static Vector getReferRoles(Frame frame, String resource, String user) throws IOException {
      return names("roles");
   }

   public static Vector getReferUsers(Frame frame, String resource, String user) throws IOException {
      return names("users");
   }

   public static Vector getReferGroups(Frame frame, String resource, String user) throws IOException {
      return names("groups");
   }

   /**
    * The resource's principal -> permission string by type; a type that the resource has no key
    * for takes the entry of the resource inheritedFrom.
    */
   public static Hashtable[] getPermissions(Frame frame, String resource, String inheritedFrom, int groupId)
         throws IOException {
      Properties data = data();
      Hashtable[] perms = permissions(data, resource);
      Hashtable[] inherited = permissions(data, inheritedFrom);
      for (int i = 0; i < perms.length; i++) {
         if (perms[i] == null) {
            perms[i] = inherited[i];
         }
      }
      return perms;
   }

   /** The entries of the resource inheritedFrom alone. */
   public static Hashtable[] getInheritedPermissions(Frame frame, String resource, String inheritedFrom, int groupId)
         throws IOException {
      return permissions(data(), inheritedFrom);
   }

   private static boolean[] flags(String key) throws IOException {
      String[] texts = data().getProperty(key).split(",");
      boolean[] flags = new boolean[3];
      for (int i = 0; i < flags.length; i++) {
         flags[i] = Boolean.parseBoolean(texts[i].trim());
      }
      return flags;
   }

   private static Vector names(String key) throws IOException {
      Vector names = new Vector();
      for (String name : data().getProperty(key, "").split(",")) {
         if (name.trim().length() > 0) {
            names.addElement(name.trim());
         }
      }
      return names;
   }

   /** Keys <resource>.<type>_permission in the "name=value$name=value" form; null where none. */
   private static Hashtable[] permissions(Properties data, String resource) {
      Hashtable[] perms = new Hashtable[3];
      for (int i = 0; i < TYPES.length; i++) {
         String text = data.getProperty(resource + "." + TYPES[i] + "_permission");
         if (text != null) {
            perms[i] = new Hashtable();
            for (String pair : text.split("\\$")) {
               int eq = pair.indexOf('=');
               if (eq > 0) {
                  perms[i].put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
               }
            }
         }
      }
      return perms;
   }
}
