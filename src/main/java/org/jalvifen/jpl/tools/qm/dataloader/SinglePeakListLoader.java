/*
 * Reopens one spectrum of an hms file by its position. The constructor parses the file once into a
 * sequential-access deserializer. Each loadScan call seeks to an index, tags the peak list with a
 * QMPrecursor carrying that index, and wraps it in a new spectrum.
 */
package org.jalvifen.jpl.tools.qm.dataloader;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;

import org.jalvifen.jpl.core.ms.spectrum.PeakList;
import org.jalvifen.jpl.core.ms.spectrum.PeakListImpl;
import org.jalvifen.jpl.core.ms.spectrum.PeakListSetter;
import org.jalvifen.jpl.core.ms.spectrum.peak.InvalidPeakException;
import org.jalvifen.jpl.core.ms.spectrum.peak.PeakImpl;
import org.jalvifen.jpl.io.hadoop.HMapDeserializer;
import org.jalvifen.jpl.io.ms.MassSpectrum;
import org.jalvifen.jpl.io.ms.MassSpectrumImpl;
import org.jalvifen.jpl.tools.qm.misc.QMPrecursor;

public class SinglePeakListLoader {
    private final HMapDeserializer<MassSpectrumImpl> deserializer;
    private static PeakListSetter PKLSETTER = PeakListSetter.getInstance();

    public SinglePeakListLoader(String hmsFileName) throws ParseException {
        deserializer = HMapDeserializer.newSequentialAccessInstance();
        deserializer.parse(new File(hmsFileName));
    }

    public MassSpectrum loadScan(int spectrumId) throws IOException, InvalidPeakException {
        // The same spectrumId is used as the seek index, inside the QMPrecursor and as the scan
        // number of the returned spectrum.
        MassSpectrumImpl sp = deserializer.seekAtIndex(spectrumId);
        PeakList pl = sp.getPeakList();
        String comment = sp.getComment();
        // The casts need the peak list to be a PeakListImpl and its precursor a PeakImpl; any
        // other class throws ClassCastException.
        PKLSETTER.setPrecursor((PeakListImpl) pl,
                new QMPrecursor((PeakImpl) pl.getPrecursor(), comment, sp.getTitle(), spectrumId));

        return new MassSpectrumImpl.Builder(spectrumId, pl.size())
                .peakList(pl)
                .comment(comment)
                .build();
    }
}
