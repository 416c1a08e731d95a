/*
 * Converts a text spectral library in .sptxt or .msp format into an .hms file for batched loading.
 * It checks that the file exists and that its extension matches, uses the library's own directory
 * when no output directory is given, and builds the output name with QMFileHandling. The
 * conversion itself is done by MSSmartLoader.createHMSLibFile, which writes records in groups of
 * the given size.
 */
package org.jalvifen.jpl.tools.qm.library;

import java.io.File;
import java.io.IOException;

import org.jalvifen.jpl.io.hadoop.ms.HMapMSFileConverter;
import org.jalvifen.jpl.tools.qm.dataloader.MSSmartLoader;
import org.jalvifen.jpl.tools.qm.export.QMFileHandling;

public class SerializeLibrary {

   public static void serialize(String libFileName, int batchSize, String outDir)
           throws SerializeLibraryException, HMapMSFileConverter.MS2HMSConvertException, IOException {

      System.out.println("Serialize Library: \n-- outDir: " + outDir + "\n"
              + "-- batchSize: " + batchSize + "\n");

      File libFile = new File(libFileName);
      String ext = QMFileHandling.getFileExtension(libFileName);
      // The extension returned here includes the dot, and the comparison ignores case, so
      // "LIB.MSP" is accepted.
      if (!libFile.exists() || !(ext.toLowerCase().equals(".sptxt") || ext.toLowerCase().equals(".msp"))) {
         throw new SerializeLibraryException("Invalid library file " + libFileName);
      }

      String hmsFileName = "";

      // Output dir
      if (outDir == null || outDir.length() == 0) {
         // A null or empty outDir falls back to the directory that contains the library file.
         outDir = libFile.getAbsoluteFile().getParent();
      }

      File od = new File(outDir);
      if (od.exists() && od.isDirectory()) {
         // A separator is appended so that joining it with the file name produces a valid path.
         outDir = QMFileHandling.addFileSeparator(outDir);
         hmsFileName = outDir + QMFileHandling.getHmsFileName(libFileName);
      } else {
         throw new SerializeLibraryException("Invalid out dirctory file " + outDir);
      }

      /**
       * SERIALIZE LIBRARY SPECTRA
       */

      System.out.println("------Serializing Query spectra to " + hmsFileName);

      // The loader's memory test is switched off before the conversion starts.
      MSSmartLoader.enableMemoryTest(false);
      MSSmartLoader.createHMSLibFile(libFileName, hmsFileName, batchSize);

   }

}
