/*
 * Collects CPU or hardware identifiers for the running OS into an ordered set of distinct strings,
 * logging raw output and the result through the inherited log method. getEntries picks one branch
 * by a substring of the lowercased os.name property. On Windows it writes a WMI VBScript query to
 * a temp file and runs it with cscript; on Mac and Linux it runs a command and passes its lines
 * through a chain of CommandRunner filters. The private helpers repeat the Mac and Linux filter
 * chains and the Windows query as separate steps.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Retrieve CPU info from various OS:es
 * 
 */
public final class CpuInfoProvider extends DebugLogger
{
    /**
     * Lists hardware identifiers: processor id, name and manufacturer on Windows,
     * the serial number on Mac and the CPU model names on Linux.
     * 
     * @return this function may return any number of entries
     */
    public final LinkedHashSet getEntries()
    {
        // Returned unchanged if an exception is thrown before the set is rebuilt, so a failure
        // gives an empty set, not null.
        LinkedHashSet entries = new LinkedHashSet<String>();
        
        final String os = System.getProperty("os.name").toLowerCase();
        try
        {
            List items = new ArrayList<String>();
            
            // Branches are tried in order win, mac, linux; an os.name matching none leaves items
            // empty, giving an empty set.
            if (os.indexOf("win") >= 0)
            {
                // The temp file is deleted only when the JVM exits.
                File f;
                (f = File.createTempFile("tdsa", ".vbs")).deleteOnExit();
                
                // Echoes ProcessorId, Name and Manufacturer joined by spaces for the first
                // processor only, since the loop exits after one item.
                final String content =  
                    "Set objWMIService = GetObject(\"winmgmts:\\\\.\\root\\cimv2\")\n" + 
                    "Set colItems = objWMIService.ExecQuery _ \n" +
                    "   (\"Select * from Win32_Processor\") \n" +
                    "For Each objItem in colItems \n" +
                    "    Wscript.Echo objItem.ProcessorId & \" \" & objItem.Name & \" \" & objItem.Manufacturer \n" +
                    "    exit for \n" +
                    "Next \n";
                
                FileUtil.writeBytes(f, content.getBytes());
                    
                ArrayList rv = CommandRunner.execute("cscript", "//NoLogo", f.getPath());
                log(rv.toString());
                
                String item = null;
                // Only the first output line is used, with space runs collapsed, e.g. "  ABC
                // Intel  " becomes "ABC Intel"; an empty line is dropped so the set never holds
                // "".
                if (rv.size() > 0)
                {
                    item = ((String) rv.get(0)).trim().replaceAll(" +", " ");
                    if (item.isEmpty()){item = null;}
                }
                
                if (item != null)
                {
                    items.add(item);
                }
            }
            else if (os.indexOf("mac") >= 0)
            {
                List data = CommandRunner.execute("system_profiler", "SPHardwareDataType");
                data = CommandRunner.grep(data, "Serial Number");
                data = CommandRunner.cut(data, ":");
                data = CommandRunner.trimAll(data);
                items = data;
            }
            else if (os.indexOf("linux") >= 0)
            {
                List data = CommandRunner.execute("cat", "/proc/cpuinfo");
                data = CommandRunner.grep(data, "model name");
                data = CommandRunner.cut(data, ":");
                data = CommandRunner.trimAll(data);
                // The Linux chain adds the same " +" collapse used on the Windows line, which the
                // Mac chain lacks.
                data = CommandRunner.replaceAll(data, " +", " ");
                items = data;
            }
            
            // Keeps first-seen order and drops duplicates, so identical model name lines, one per
            // logical processor in /proc/cpuinfo, become one entry.
            entries = new LinkedHashSet<String>(items);
        }
        catch (Exception e)
        {
            // Any exception, including a failing command or temp file, is only logged.
            log("" + e);
        }
        
        log("" + entries);
        
        return entries;
    }
    
    private static List parseModelName(List data)
    {
        data = CommandRunner.grep(data, "model name");
        data = CommandRunner.cut(data, ":");
        data = CommandRunner.trimAll(data);
        data = CommandRunner.replaceAll(data, " +", " ");
        return data;
    }
    
    private static List parseSerialNumber(List data)
    {
        data = CommandRunner.grep(data, "Serial Number");
        data = CommandRunner.cut(data, ":");
        data = CommandRunner.trimAll(data);
        return data;
    }

    /**
     * Same steps as the Windows branch, but returns the cleaned first line or null; an IOException
     * from creating or writing the file propagates.
     */
    private String queryWmiProcessor() throws IOException
    {
        File f;
        (f = File.createTempFile("tdsa", ".vbs")).deleteOnExit();
        
        final String content =  
            "Set objWMIService = GetObject(\"winmgmts:\\\\.\\root\\cimv2\")\n" + 
            "Set colItems = objWMIService.ExecQuery _ \n" +
            "   (\"Select * from Win32_Processor\") \n" +
            "For Each objItem in colItems \n" +
            "    Wscript.Echo objItem.ProcessorId & \" \" & objItem.Name & \" \" & objItem.Manufacturer \n" +
            "    exit for \n" +
            "Next \n";
        
        FileUtil.writeBytes(f, content.getBytes());
        
        ArrayList rv = CommandRunner.execute("cscript", "//NoLogo", f.getPath());
        log(rv.toString());
        
        String rc = null;
        if (rv.size() > 0)
        {
            rc = ((String) rv.get(0)).trim().replaceAll(" +", " ");
            if (rc.isEmpty()){rc = null;}
        }
        
        return rc;
    }
}
