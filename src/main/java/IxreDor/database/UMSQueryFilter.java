package IxreDor.database;

import General.MeasurementQueryFilter;
import General.TimeScale;

import IxreDor.Data.ScData.Preface.UniPreface;

import java.util.HashSet;
import java.util.Set;

/**
 * A facility to decide whether a record of <code>UniPreface</code> 
 * is accepted or not.
 * 
 * <p>All limiting factors are ANDed.</p>
 */
public class UMSQueryFilter extends MeasurementQueryFilter {
    
    /**
     * Each set is null by default, and null means the factor does not limit; a non-null empty set
     * rejects every value.
     */
    private Set<Integer> opModes;
    private Set<Integer> schedNumbers;
    private Set<Integer> progNumbers;

    /**
     * Constructs a query filter with all limiting factors disabled.
     */
    public UMSQueryFilter() {
    }

    /**
     * Constructs a query filter with time limits set and
     * other limiting factors are disabled.
     * 
     * @param minTime the minimum accepted time
     * @param maxTime the maximum accepted time
     */
    public UMSQueryFilter(TimeScale minTime, TimeScale maxTime) {
        super(minTime, maxTime);
    }
    
    /**
     * Checks acceptance of given preface scan.
     * 
     * @param preface the preface scan to be checked
     * @return true if the preface scan passes all limits
     */
    public boolean accept(UniPreface preface) {
        // Checks run in this order and stop at the first rejected factor; the result is the AND of
        // all factors.
        if (!acceptTime(preface.getStartTime())) {
            return false;
        }
        // The preface must have a station and a program; both are dereferenced without null
        // checks.
        if (!acceptStation(preface.getStation().getUniqueName())) {
            return false;
        }
        if (!acceptOpMode(preface.getProgram().getOperationCode())) {
            return false;
        }
        if (!acceptSchedNumber(preface.getSchedNumber())) {
            return false;
        }
        if (!acceptProgNumber(preface.getProgNumber())) {
            return false;
        }
        return true;
    }

    /**
     * Checks acceptance of given operation mode code.
     * 
     * @param opMode the operation mode code to be checked
     * @return true if the operation mode is accepted
     */
    public boolean acceptOpMode(int opMode) {
        if (opModes != null && !opModes.contains(opMode)) {
            return false;
        }
        return true;
    }

    /**
     * Checks acceptance of a schedule run number.
     * 
     * @param schedNumber the schedule run number to be checked
     * @return true if the schedule run number is accepted
     */
    public boolean acceptSchedNumber(int schedNumber) {
        if (schedNumbers != null && !schedNumbers.contains(schedNumber)) {
            return false;
        }
        return true;
    }

    /**
     * Checks acceptance of a program number.
     * 
     * @param progNumber the program number to be checked
     * @return true if the program number is accepted
     */
    public boolean acceptProgNumber(int progNumber) {
        if (progNumbers != null && !progNumbers.contains(progNumber)) {
            return false;
        }
        return true;
    }

    /**
     * Returns the accepted operation mode codes.
     * 
     * <p>If the returned value is null then no limit is set, and
     * all operation mode codes are accepted.</p>
     * 
     * @return set of accepted operation mode codes
     */
    public Set<Integer> getOpModes() {
        return opModes;
    }

    /**
     * Sets the accepted operation mode codes.
     * 
     * <p>If {@code opModes} is null (default)
     * then no limits are set and all operation mode codes are accepted.</p>
     * 
     * @param opModes set of accepted operation mode codes
     */
    protected void setOpModes(Set<Integer> opModes) {
        this.opModes = opModes;
    }

    /**
     * Sets the accepted operation mode code.
     * 
     * @param opMode accepted operation mode code
     */
    protected void setOpMode(int opMode) {
        // Replaces any earlier set, so repeated calls keep only the last code rather than adding
        // to the set.
        opModes = new HashSet<>(1);
        opModes.add(opMode);
    }
    
    /**
     * Returns the accepted schedule run numbers.
     * 
     * <p>If the returned value is null then no limit is set, and
     * all schedule run numbers are accepted.</p>
     * 
     * @return set of accepted schedule run numbers
     */
    public Set<Integer> getSchedNumbers() {
        return schedNumbers;
    }

    /**
     * Sets the accepted schedule run numbers.
     * 
     * <p>If {@code schedNumbers} is null (default)
     * then no limits are set and all schedule run number are accepted.</p>
     * 
     * @param schedNumbers set of accepted schedule run numbers
     */
    public void setSchedNumbers(Set<Integer> schedNumbers) {
        this.schedNumbers = schedNumbers;
    }

    /**
     * Sets the accepted schedule run number.
     * 
     * @param schedNumber accepted schedule run number
     */
    public void setSchedNumber(int schedNumber) {
        // Replaces any earlier set; zero is accepted here as an ordinary value.
        schedNumbers = new HashSet<>(1);
        schedNumbers.add(schedNumber);
    }
    
    /**
     * Returns the accepted program run numbers.
     * 
     * <p>If the returned value is null then no limit is set, and
     * all program run numbers are accepted.</p>
     * 
     * @return set of accepted program run numbers
     */
    public Set<Integer> getProgNumbers() {
        return progNumbers;
    }

    /**
     * Sets the accepted program run numbers.
     * 
     * <p>If {@code progNumbers} is null (default)
     * then no limits are set and all program run numbers are accepted.</p>
     * 
     * @param progNumbers set of accepted program run numbers
     */
    public void setProgNumbers(Set<Integer> progNumbers) {
        this.progNumbers = progNumbers;
    }
    
    /**
     * Sets the accepted program run number.
     * 
     * @param progNumber accepted program run number
     */
    public void setProgNumber(int progNumber) {
        // Replaces any earlier set; to allow several numbers use setProgNumbers.
        progNumbers = new HashSet<>(1);
        progNumbers.add(progNumber);
    }

}
