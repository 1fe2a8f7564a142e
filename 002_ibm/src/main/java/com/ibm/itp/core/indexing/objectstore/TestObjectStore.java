/*
 * Exercises an ObjectStore through a series of open/close sessions on a fresh file, checking
 * stored bytes by reading them back. test00 only checks that an empty store can be created, opened
 * and closed. test01 keeps the ObjectAddress values returned by put in a Vector and reuses them in
 * later sessions, so each stage relies on earlier addresses staying valid after close and reopen.
 * Any mismatch throws and skips all remaining stages, and each "Completed test" line marks a stage
 * that passed.
 */
package com.ibm.itp.core.indexing.objectstore;

import java.util.Vector;

public class TestObjectStore {

    static void test00(String fileName, int cacheSize) {
        ObjectStore os = new ObjectStore(fileName);
        // Deleting first makes each run start from an empty file rather than data left by an
        // earlier run.
        os.delete();
        try {
            os.open("rw", cacheSize);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                os.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    static void test01(String fileName, int cacheSize) {
        ObjectStore os = new ObjectStore(fileName);
        os.delete();

        try {
            // 0xff is 255 objects, and every stage touches each of them.
            int n = 0xff;
            Vector addrs = new Vector(n);
            os.open("rw", cacheSize);
            String str = "000011112222";
            byte[] bytes = str.getBytes();
            byte[] bytes_read = null;
            for (int i = 0; i < n; ++i) {
                addrs.addElement(os.put(bytes));
            }
            for (int i = 0; i < n; ++i) {
                bytes_read = os.get((ObjectAddress) addrs.elementAt(i));
                // A mismatch throws a bare Exception, caught below, so the stack trace is printed
                // and no later stage runs.
                if (!str.equals(new String(bytes_read)))
                    throw new Exception();
            }

            os.close();

            System.out.println("Completed test .1");

            os.open("rw", cacheSize);
            str = "aaaabbbbcccc";
            bytes = str.getBytes();
            for (int i = 0; i < n; ++i) {
                // Overwrites each object at its existing address with a value of the same 12-byte
                // length.
                os.update((ObjectAddress) addrs.elementAt(i), bytes);
            }
            for (int i = 0; i < n; ++i) {
                bytes_read = os.get((ObjectAddress) addrs.elementAt(i));
                if (!str.equals(new String(bytes_read)))
                    throw new Exception();
            }

            os.close();

            System.out.println("Completed test .2");

            os.open("rw", cacheSize);
            // Eight bytes, shorter than the stored twelve, so the exact string comparison checks
            // that the stored length shrinks with the update.
            str = "xxxxyyyy";
            bytes = str.getBytes();
            for (int i = 0; i < n; ++i) {
                os.update((ObjectAddress) addrs.elementAt(i), bytes);
            }
            for (int i = 0; i < n; ++i) {
                bytes_read = os.get((ObjectAddress) addrs.elementAt(i));
                if (!str.equals(new String(bytes_read)))
                    throw new Exception();
            }

            os.close();

            System.out.println("Completed test .3");

            os.open("rw", cacheSize);
            for (int i = 0; i < n; ++i) {
                os.remove((ObjectAddress) addrs.elementAt(i));
            }

            os.close();

            System.out.println("Completed test .4");

            // Builds a 7000-character value, far larger than the 12-byte objects stored before.
            StringBuffer sb = new StringBuffer(7000);
            for (int i = 0; i < 7000; ++i) {
                sb.append("a");
            }
            str = sb.toString();
            bytes = str.getBytes();
            os.open("rw", cacheSize);
            for (int i = 0; i < n; ++i) {
                // Replaces the removed addresses with the new ones, so each Vector index still
                // matches its object.
                addrs.setElementAt(os.put(bytes), i);
            }
            for (int i = 0; i < n; ++i) {
                bytes_read = os.get((ObjectAddress) addrs.elementAt(i));
                if (!str.equals(new String(bytes_read)))
                    throw new Exception();
            }

            os.close();

            System.out.println("Completed test .5");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                os.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
