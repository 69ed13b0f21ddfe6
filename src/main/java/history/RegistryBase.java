/*
 * Keeps an undo and a redo stack of commands applied to one context and saves them through a
 * versioned serializer. execute checks validity, runs the command, pushes or merges it and clears
 * the redo stack; undo and redo move one command between the stacks while calling undoOn or
 * redoOn. Every action is bracketed by the listener's prepare and action calls. Command classes
 * must be registered with a unique tag before any history holding them is written or read, and
 * lock blocks every change until clear.
 */
package history;

import app.core.Command;
import app.core.CommandSerializer;
import app.core.Mergeable;
import command.CommandListener;
import command.CommandType;
import serialization.StateSerializers;
import serialization.VersionedSerializer;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

/**
 * Undo history over a context: executed commands go on the undo stack, undone ones on the redo
 * stack. Command classes are registered with a tag and a serializer so the history can be saved
 * as bytes and restored.
 */
public class RegistryBase<T> {

    private final T context;
    private final VersionedSerializer<RegistryBase<T>> historySerializer;
    private final Deque<Command<T>> undoStack;
    private final Deque<Command<T>> redoStack;

    private final Map<Integer, CommandSerializer> serializersByTag = new HashMap<>();
    private final Map<Class<?>, Integer> tagsByClass = new HashMap<>();

    private CommandListener listener;
    private boolean locked;

    /**
     * Both stacks come from the same factory, so each call must return a new deque; the stacks are
     * used through push, pop and peek at the head, which holds the newest command.
     */
    public RegistryBase(T context, VersionedSerializer<RegistryBase<T>> historySerializer,
            Supplier<Deque<Command<T>>> stackFactory) {
        this.context = context;
        this.historySerializer = historySerializer;
        this.undoStack = stackFactory.get();
        this.redoStack = stackFactory.get();
    }

    /**
     * Tags are written into saved histories, so a tag must keep its class for good.
     */
    protected void register(int tag, Class<?> commandClass, CommandSerializer serializer) {
        // Both the tag and the class must be new, so registering either twice throws. Tags are
        // written as one byte and read back unsigned, so only 0 to 255 survive a round trip.
        if (serializersByTag.containsKey(tag) || tagsByClass.containsKey(commandClass))
            throw new IllegalArgumentException("Tag " + tag + ": " + commandClass);
        serializersByTag.put(tag, serializer);
        tagsByClass.put(commandClass, tag);
    }

    public void setListener(CommandListener listener) {
        this.listener = listener;
    }

    /**
     * Runs the command if it is valid on the context and records it; a command that combines
     * with the last one is merged into it. Returns false when nothing ran.
     */
    public boolean execute(Command<T> command) {
        // A locked history or an invalid command leaves both stacks and the context untouched, and
        // the listener is not called.
        if (locked || !command.isValidOn(context))
            return false;
        prepare(command, CommandType.EXECUTE);
        command.executeOn(context);
        push(command);
        // Once a new command has run, the undone ones can no longer be replayed, so the redo stack
        // is dropped after the push.
        redoStack.clear();
        notify(command, CommandType.EXECUTE);
        return true;
    }

    private void push(Command<T> command) {
        Command<T> previous = undoStack.peek();
        // previous is null on an empty undo stack and is passed to isMergeableWith as is. If
        // mergeWith returns the command itself, the command is pushed as an ordinary entry; any
        // other result replaces the previous entry.
        if (command instanceof Mergeable && ((Mergeable) command).isMergeableWith(previous)) {
            Command<T> merged = ((Mergeable) command).mergeWith(previous);
            if (merged != command) {
                undoStack.pop();
                // Null: the two commands cancel out, and neither is left to undo.
                if (merged != null)
                    undoStack.push(merged);
                return;
            }
        }
        undoStack.push(command);
    }

    public boolean canUndo() {
        return !locked && !undoStack.isEmpty();
    }

    public boolean canRedo() {
        return !locked && !redoStack.isEmpty();
    }

    public void undo() {
        if (!canUndo())
            throw new IllegalStateException();
        Command<T> command = undoStack.pop();
        prepare(command, CommandType.UNDO);
        command.undoOn(context);
        redoStack.push(command);
        notify(command, CommandType.UNDO);
    }

    public void redo() {
        if (!canRedo())
            throw new IllegalStateException();
        Command<T> command = redoStack.pop();
        prepare(command, CommandType.REDO);
        command.redoOn(context);
        undoStack.push(command);
        notify(command, CommandType.REDO);
    }

    /**
     * Moves the whole history onto the redo stack without touching the context, for replaying it
     * from a context in its starting state.
     */
    public void rewind() {
        // Pops from the newest, so the oldest command ends up at the head of the redo stack and
        // repeated redo replays the history in its original order.
        while (!undoStack.isEmpty())
            redoStack.push(undoStack.pop());
    }

    /**
     * Ends the history: nothing more can be executed, undone or redone until clear.
     */
    public void lock() {
        locked = true;
    }

    public void clear() {
        undoStack.clear();
        redoStack.clear();
        locked = false;
    }

    public byte[] toBytes() {
        return StateSerializers.write(this, historySerializer);
    }

    /**
     * Replaces the history with the one in the bytes; the context is left as it is.
     */
    public void restore(byte[] data) {
        // The first clear empties the stacks and unlocks before reading; a failed read clears
        // again so no half-read history is kept.
        clear();
        if (!StateSerializers.read(this, historySerializer, data)) {
            clear();
            throw new IllegalArgumentException("Unreadable history");
        }
    }

    private void prepare(Command<T> command, CommandType action) {
        if (listener != null)
            listener.onActionPrepare(command, action);
    }

    private void notify(Command<T> command, CommandType action) {
        if (listener != null)
            listener.onAction(command, action);
    }

    private void writeCommand(DataOutput output, Command<T> command) throws IOException {
        // Looks up the exact runtime class, so a subclass of a registered class needs its own tag.
        Integer tag = tagsByClass.get(command.getClass());
        if (tag == null)
            throw new IOException("Unregistered " + command.getClass());
        CommandSerializer serializer = serializersByTag.get(tag);
        // Each command is written as a tag byte, then the serializer's version byte, then the
        // serializer's own data; readCommand reads them back in that order.
        output.writeByte(tag);
        output.writeByte(serializer.getVersion());
        serializer.serialize(output, command);
    }

    private Command<T> readCommand(DataInput input) throws IOException {
        int tag = input.readUnsignedByte();
        CommandSerializer serializer = serializersByTag.get(tag);
        if (serializer == null)
            throw new IOException("Unknown tag " + tag);
        return serializer.deserialize(input, input.readUnsignedByte());
    }

    /**
     * Layout: the undo stack's size and commands from the oldest, then the redo stack's size and
     * commands from the next to redo.
     */
    public static <T> VersionedSerializer<RegistryBase<T>> defaultSerializer() {
        return new VersionedSerializer<RegistryBase<T>>(1) {
            @Override
            public void write(DataOutput output, RegistryBase<T> registry) throws IOException {
                // Copying the deque lists it from the head, newest first, and writing backwards
                // puts the oldest first: a stack with head C, B, A is written as A, B, C.
                List<Command<T>> undone = new ArrayList<>(registry.undoStack);
                output.writeInt(undone.size());
                for (int i = undone.size() - 1; i >= 0; i--)
                    registry.writeCommand(output, undone.get(i));
                output.writeInt(registry.redoStack.size());
                // The redo stack is written from its head, the next command to redo.
                for (Command<T> command : registry.redoStack)
                    registry.writeCommand(output, command);
            }

            @Override
            public void read(DataInput input, int version, RegistryBase<T> registry) throws IOException {
                int undoCount = input.readInt();
                // Pushing in file order rebuilds the undo stack: A, B, C pushed leaves C, the
                // newest, at the head.
                for (int i = 0; i < undoCount; i++)
                    registry.undoStack.push(registry.readCommand(input));
                List<Command<T>> redone = new ArrayList<>();
                int redoCount = input.readInt();
                for (int i = 0; i < redoCount; i++)
                    redone.add(registry.readCommand(input));
                // Redo commands arrive next-to-redo first, so they are pushed in reverse to put
                // the first one back at the head.
                for (int i = redone.size() - 1; i >= 0; i--)
                    registry.redoStack.push(redone.get(i));
            }
        };
    }

    public static <T> Supplier<Deque<Command<T>>> defaultFactory() {
        return ArrayDeque::new;
    }
}
