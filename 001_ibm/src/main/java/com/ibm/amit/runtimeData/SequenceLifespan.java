/*
 * Imposes operand order for the sequence operator on top of JoiningLifespan by linking candidates
 * of neighbouring operands. When a candidate of operand n above 0 is added, it points back
 * (before) to a candidate of operand n-1 and becomes the after link of earlier candidates.
 * checkThreshold refuses operand n until operand n-1 has a candidate. getFirstCandidate and
 * getNextCandidate limit composition to candidates that follow the one chosen for the previous
 * operand. consumeCandidate repairs the links and consumes later candidates that lose their
 * earlier partner.
 */
package com.ibm.amit.runtimeData;

import com.ibm.amit.metaData.Event;
import com.ibm.amit.metaData.Operand;

/**
 * The SequenceLifespan object contains the lifespan information including event's
 * lifespan entries and candidates of an event defined with sequence operator.
 */
final public class SequenceLifespan extends JoiningLifespan {

    private final class SequenceCandidate extends GeneralLifespan.Candidate {
        /**
         * Candidate of the previous operand this one follows; never set for operand 0.
         */
        private SequenceCandidate before;
        /**
         * Candidate of the next operand linked after this one; null until such a candidate is
         * added.
         */
        private SequenceCandidate after;

        SequenceCandidate(Instance instance) {
            super(instance);
        }
    }

    /**
     * Constructor of <code>SequenceLifespan</code> class for each sequence event.
     *
     * @param event the sequence event.
     */
    public SequenceLifespan(Event event) {
        super(event);
    }

    boolean checkThreshold(Instance instance, int opNum) {
        // For a sequence (A, B), a B arriving while A's candidate list has no entry 0 is rejected.
        if ((opNum != 0) && (data.candidateList[opNum - 1][0] == null))
            return false;
        return super.checkThreshold(instance, opNum);
    }

    Candidate createCandidate(Instance instance) {
        return new SequenceCandidate(instance);
    }

    void addCandidateLast(Candidate candidate, int opNum) {
        super.addCandidateLast(candidate, opNum);
        addCandidateSequence(candidate, opNum);
    }

    void addCandidateFirst(Candidate candidate, int opNum) {
        super.addCandidateFirst(candidate, opNum);
        addCandidateSequence(candidate, opNum);
    }

    private void addCandidateSequence(Candidate candidate, int opNum) {
        SequenceCandidate _candidate = (SequenceCandidate) candidate; 
        if (opNum == 0)
            return;
        SequenceCandidate current;
        // The walk direction follows the previous operand's quantifier: with LAST it starts at
        // entry 0 and follows next, otherwise it starts at entry 1 and follows prev.
        if (event.getOperand(candidate.opNum - 1).getQuantifier() == Operand.LAST)
            current = (SequenceCandidate) data.candidateList[opNum - 1][0];
        else
            current = (SequenceCandidate) data.candidateList[opNum - 1][1];

        _candidate.before = current;
        // Each candidate passed that still has no after link gets this one; the walk stops at the
        // first candidate already linked.
        while ((current != null) && (current.after == null)) {
            current.after = _candidate;
            if (event.getOperand(candidate.opNum - 1).getQuantifier() == Operand.LAST)
                current = (SequenceCandidate) current.next;
            else
                current = (SequenceCandidate) current.prev;
        }
    }

    Candidate getFirstCandidate() {
        Candidate candidate;
        // During composition with LAST, nothing can follow when the previous operand's chosen
        // candidate has no after link; otherwise composition starts at that after link, or at
        // entry 0 for operand 0.
        if (!composition)
            candidate = super.getFirstCandidate();
        else if (event.getOperand(opNum).getQuantifier() == Operand.LAST)
            candidate = ((opNum != 0) && (((SequenceCandidate) candidates[opNum - 1]).after == null)) ? null : data.candidateList[opNum][0];
        else {
            if (opNum == 0)
                candidate = data.candidateList[0][0];
            else
                candidate = ((SequenceCandidate) candidates[opNum - 1]).after;
        }
        return candidate;
    }

    Candidate getNextCandidate(Candidate candidate) {
        // With LAST the scan stops once it reaches the after link of the previous operand's chosen
        // candidate.
        if ((event.getOperand(opNum).getQuantifier() == Operand.LAST) &&
                (opNum != 0) && (candidates[opNum - 1] != null) &&(candidate == ((SequenceCandidate) candidates[opNum - 1]).after))
            return null;
        return super.getNextCandidate(candidate);
    }

    void consumeCandidate(Candidate candidate) {
        SequenceCandidate _candidate = (SequenceCandidate) candidate;
        super.consumeCandidate(candidate);

        // Previous-operand candidates that pointed at the consumed one are moved to its prev or
        // next neighbour, depending on its operand's quantifier.
        SequenceCandidate current = _candidate.before;
        while ((current != null) && (current.after == _candidate)) {
            if (event.getOperand(_candidate.opNum).getQuantifier() == Operand.LAST)
                current.after = (SequenceCandidate) _candidate.prev;
            else
                current.after = (SequenceCandidate) _candidate.next;
            if (event.getOperand(current.opNum).getQuantifier() == Operand.LAST)
                current = (SequenceCandidate) current.next;
            else
                current = (SequenceCandidate) current.prev;
        }

        // Next-operand candidates that followed the consumed one move their before link to its
        // neighbour; when no neighbour remains in that direction and they are not already being
        // consumed, they are consumed too, recursively.
        current = _candidate.after;
        while ((current != null) && (current.before == _candidate)) {
            if (event.getOperand(_candidate.opNum).getQuantifier() == Operand.LAST) {
                if ((_candidate.next == null) && !consumeCandidates.contains(current)) {
                    current.before = null;
                    consumeCandidate(current);
                } else
                    current.before = (SequenceCandidate) _candidate.next;
            } else {
                if ((_candidate.prev == null) && !consumeCandidates.contains(current)) {
                    current.before = null;
                    consumeCandidate(current);
                } else
                    current.before = (SequenceCandidate) _candidate.prev;
            }
            if (event.getOperand(current.opNum).getQuantifier() == Operand.LAST)
                current = (SequenceCandidate) current.prev;
            else
                current = (SequenceCandidate) current.next;
        }
    }
}
