/*
 * Runs a worker loop that takes the head of a shared task list, passes it to the subclass's
 * doTask, and uses the returned bits to decide what happens to that task and whether looping
 * continues. addTask appends from any thread; list access is synchronized on the list, and the
 * isChanging flag with wait/notifyAll guards size reads and additions. close() clears only the
 * outer flag, and the loop keeps going while flagIn is set, so tasks can ask for the remaining
 * list to be drained.
 */
package model;

import android.os.SystemClock;

import java.util.ArrayList;

public abstract class MyThread extends Thread {
	/**
	 * doTask's result combines a mode in the low four bits with a close rule in the next four; for
	 * example 0x10 means remove this task and keep looping while tasks remain.
	 */
	static final protected int	TASK_MODE_DONEXT = 0x00;					// 做完任务，继续做下一个任务
	static final protected int	TASK_MODE_REDO_IMMEDIATELY = 0x01;			// 做完任务，此刻立即继续做相同的任务
	static final protected int	TASK_MODE_REDO_TAIL = 0x02;					// 做完任务，放到队伍最后面，等待下一次处理本任务
	static final protected int	TASK_MODE_MASK = 0x0F;						// 任务模式的掩码

	static final protected int	TASK_CLOSE_ANYWAY = 0x00;					// 继续循环，继续处理下一个消息
	static final protected int	TASK_CLOSE_NOTASK = 0x10;					// 做完任务发现，没有更多的任务，循环结束
	static final protected int	TASK_CLOSE_MASK = 0xF0;						// 任务结束的掩码
	
	private ArrayList<Object> alTask = new ArrayList<Object>();		// 任务列表
	private boolean	isChanging = false;									// list是否处于改变状态
	private static final long	SLEEP_TIME = 10;						// 暂停操作的时间
	private volatile boolean	flagOut = true;										// 外部循环控制
	private boolean flagIn = false;										// 内部循环控制

	@Override
	public void run()
	{
		Object obj;
		int r;
		int size;
		// After close(), the loop continues only while flagIn is true.
		while (flagOut || flagIn)				// 外部循环，带有自动和手动变量控制
		{ /* Begin of Outer Loop */
			// 获取 list的最大值size
			synchronized (alTask)
			{
				while (isChanging)
				{
					try
					{
						alTask.wait();						
					}
					catch (InterruptedException e)
					{
						e.printStackTrace();
					}
				}
				isChanging = true;
				size = alTask.size();
				isChanging = false;
				alTask.notifyAll();
			}
			
			if (size > 0)
			{ /* Begin of if */
				synchronized (alTask)
				{
					obj = alTask.get(0);
				}
				// doTask runs outside the lock, so addTask can append while a task is running.
				r = doTask(obj);
				synchronized (alTask)
				{
					switch (r & TASK_MODE_MASK)
					{
					case TASK_MODE_REDO_TAIL:						// 做完任务，放到队伍最后面，等待下一次处理本任务
						// Moving the task to the end lets other queued tasks run before it is
						// tried again.
						alTask.remove(obj);
						alTask.add(obj);
						break;
					case TASK_MODE_DONEXT:							// 做完任务，继续做下一个任务
						alTask.remove(obj);							// 移除相应的实体
						break;
					case TASK_MODE_REDO_IMMEDIATELY:				// 做完任务，此刻立即继续做相同的任务
					default:
						break;
					}
				}
				
				switch (r & TASK_CLOSE_MASK)
				{
				case TASK_CLOSE_NOTASK:
					synchronized (alTask)
					{
						while (isChanging)
						{
							try
							{
								alTask.wait();
							}
							catch (InterruptedException e)
							{
								e.printStackTrace();
							}
						}
						isChanging = true;
						size = alTask.size();
						isChanging = false;
						alTask.notifyAll();
					}
					// flagIn is set only if tasks remain after this one, so a closed thread drains
					// the list before exiting.
					if (size > 0)
					{
						flagIn = true;
					}
					else
					{
						flagIn = false;
					}
					break;
				// A zero close field clears flagIn, so after close() the loop ends once this task
				// is done; unknown close values leave flagIn unchanged.
				case TASK_CLOSE_ANYWAY:
					flagIn = false;
					break;
				default:
					break;
				}
				
			} /* End of if */
			else
			{
				// An empty list is polled every 10 ms rather than waited on.
				SystemClock.sleep(SLEEP_TIME);
			}			
		} /* End of Outer Loop */
	}
	
	public void close()
	{
		flagOut = false;
	}
	
	protected abstract int doTask(Object obj);
	
	public void sysout(String out)
	{
		boolean isPrint = false;
		
		if (isPrint)
			System.out.println(out);
	}
	
	public void addTask(Object obj)
	{
		// Null tasks are ignored.
		if (obj != null)
		{
			synchronized (alTask)
			{
				while (isChanging)
				{
					try
					{
						alTask.wait();
					}
					catch (InterruptedException e)
					{
						e.printStackTrace();
					}
				}
				isChanging = true;
				alTask.add(obj);
				isChanging = false;
				alTask.notifyAll();
			}
		}		
	}
}
