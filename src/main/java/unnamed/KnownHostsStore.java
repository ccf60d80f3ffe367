/*
 * Keeps an in-memory list of NameSet entries and stores it as text, one entry per line:
 * comma-separated names, a space, the label, a space, and the entry's bytes in Base64. load parses
 * a file line by line into the list and save writes it back in the same format. An added entry
 * replaces the first existing entry it overlaps rather than sitting beside it.
 */
package unnamed;

import com.trilead.ssh2.crypto.Base64;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

public final class KnownHostsStore
{
    ArrayList entries;

    public KnownHostsStore()
    {
        entries = new ArrayList();
    }

    public final void load(File file)
    {
        try
        {
            // The file must exist, be readable and be a regular file; otherwise an IOException is
            // raised and passed on unchecked through rethrow.
            if(file.exists() && file.canRead() && file.isFile())
            {
                // The bytes are decoded with the platform's default charset.
                String fileData = new String(FileUtil.readBytes(file.getAbsolutePath()));
                String lines[] = fileData.split("\n");

                for(Iterator iterator = Arrays.asList(lines).iterator(); iterator.hasNext();)
                {
                    String s = (String)iterator.next();
                    // empty lines are skipped
                    if(s.length() > 0)
                        addEntry(parseEntry(s));
                }
            } else
            {
                throw new IOException("File " + file.getAbsolutePath() + " does not exist, is not readable or is not a file.");
            }
        }
        catch(Throwable thrown)
        {
            // Any failure, including a malformed line, aborts the load; entries added from earlier
            // lines stay in the list.
            throw rethrow(thrown);
        }
    }

    /**
     * Replacement keeps the old entry's position. Example: with entries [A, B] and a new C
     * overlapping B, the list becomes [A, C]; with no overlap it becomes [A, B, C].
     */
    public final void addEntry(NameSet nameset)
    {
        for(int i = 0; i < entries.size(); i++)
            if(((NameSet)entries.get(i)).overlaps(nameset))
            {
                entries.set(i, nameset);
                return;
            }

        entries.add(nameset);
    }

    /**
     * Removes only the first overlapping entry; later overlapping entries stay.
     */
    private void removeEntry(NameSet nameset)
    {
        for(int i = 0; i < entries.size(); i++)
            if(((NameSet)entries.get(i)).overlaps(nameset))
            {
                entries.remove(i);
                return;
            }

    }

    /**
     * Creates the file if missing, then writes one formatted line per entry in list order.
     */
    public final void save(File file)
        throws IOException
    {
        if(!file.exists())
            file.createNewFile();
        if(!file.canWrite())
            throw new IOException("Can't write to file " + file.getAbsolutePath());
        ArrayList lines = new ArrayList();
        NameSet nameset;
        for(Iterator iterator = entries.iterator(); iterator.hasNext(); lines.add(formatEntry(nameset)))
            nameset = (NameSet)iterator.next();

        FileUtil.writeLines(file.getAbsolutePath(), lines);
    }

    public final void clear()
    {
        entries.clear();
    }

    public final ArrayList copyEntries()
    {
        // A new list holding the same NameSet objects, so adding to or removing from it leaves the
        // store unchanged.
        return new ArrayList(entries);
    }

    /**
     * Example: names {"a", "b"} with label "x" give "a,b x " followed by the Base64 of the data.
     * Names and label must contain no spaces, and names no commas, or parseEntry would split them
     * differently.
     */
    static String formatEntry(NameSet nameset)
    {
        StringBuilder sb = new StringBuilder();
        for(int i = 0; i < nameset.names.length; i++)
        {
            if(i != 0)
                sb.append(',');
            sb.append(nameset.names[i]);
        }

        sb.append(' ');
        sb.append(nameset.label);
        sb.append(' ');
        sb.append(Base64.encode(nameset.data));
        return sb.toString();
    }

    private static NameSet parseEntry(String line)
    {
        try
        {
            // Exactly three space-separated parts are required; two spaces in a row produce an
            // empty part and the line is rejected.
            String parts[] = line.split(" ");
            if(parts.length != 3)
            {
                throw new IOException("Malformed line data");
            } else
            {
                String names[] = parts[0].split(",");
                byte data[] = Base64.decode(parts[2].toCharArray());
                return new NameSet(names, parts[1], data);
            }
        }
        catch(Throwable thrown)
        {
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown)
        throws T
    {
        throw (T)thrown;
    }
}
